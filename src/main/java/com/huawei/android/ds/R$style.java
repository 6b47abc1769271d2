package com.huawei.android.ds;

/**
 * Style IDs, type 0x0D. The IDs are not in alphabetical order. AppBaseTheme, 2131558400 =
 * 0x7F0D0000, is entry 0, and hwpay_progressbar_style_small, 2131558450, is entry 50, so the 51
 * styles fill indexes 0 to 50. XML references to these styles are resolved by name at build time.
 * Java callers inline the number, so an older class file keeps the old value until it is rebuilt.
 */
public final class R$style {
    public static final int ActionBar = 2131558434;
    public static final int AppBaseTheme = 2131558400;
    public static final int AppTheme = 2131558401;
    public static final int ApplicationStyle = 2131558426;
    public static final int CS_EmoutionUI2_EditTextStyle = 2131558424;
    public static final int CS_EmoutionUI3_EditTextStyle = 2131558420;
    public static final int CS_EmoutionUI3_EditText_NewStyle = 2131558423;
    public static final int CS_EmoutionUI3_HoloButtonStyle = 2131558419;
    public static final int CS_EmoutionUI3_OOBE_EditTextStyle = 2131558421;
    public static final int CS_EmoutionUI3_OOBE_EditText_NewStyle = 2131558422;
    public static final int CS_HoloButtonStyle = 2131558418;
    public static final int CS_HoloEditTextStyle = 2131558416;
    public static final int CS_Spinner_Style = 2131558425;
    public static final int CS_linkTextStyle = 2131558417;
    public static final int Cg_Switch_Style = 2131558413;
    public static final int CheckBox_style = 2131558432;
    public static final int Default_EditText_style = 2131558437;
    public static final int Default_Text_style = 2131558436;
    public static final int Default_borderless_button_style = 2131558440;
    public static final int Default_buttonBar_style = 2131558439;
    public static final int Default_button_style = 2131558435;
    public static final int EmoutionUI2_EditTextStyle = 2131558441;
    public static final int HwPay_Theme_Holo_Light = 2131558446;
    public static final int HwPay_Theme_Translucent_NoTitleBar = 2131558447;
    public static final int MyDialog = 2131558430;
    public static final int NoActionBarStyle = 2131558427;
    public static final int NoTitle = 2131558429;
    public static final int NotificationText = 2131558414;
    public static final int NotificationTitle = 2131558415;
    public static final int PrimaryColorTheme = 2131558445;
    public static final int Switch_style = 2131558431;
    public static final int Theme_Transparent = 2131558442;
    public static final int Union_Switch_Style = 2131558412;
    public static final int Widget_Emui_Button = 2131558405;
    public static final int actionbar_menu = 2131558433;
    public static final int cloud_storage_button_fill_style = 2131558402;
    public static final int cloud_storage_detail_info_style = 2131558403;
    public static final int cloudbackup_item_text = 2131558407;
    public static final int cloudbackup_item_text_detiles = 2131558408;
    public static final int cloudbackup_space_alert = 2131558409;
    public static final int cloudbackup_title_item = 2131558406;
    public static final int cloudbackup_title_setting = 2131558411;
    public static final int dialog_sdk8 = 2131558428;
    public static final int hwpay_progressbar_style = 2131558448;
    public static final int hwpay_progressbar_style_large = 2131558449;
    public static final int hwpay_progressbar_style_small = 2131558450;
    public static final int notifaction_content = 2131558444;
    public static final int notifaction_title = 2131558443;
    public static final int progressBarStyleHorizontal = 2131558438;
    public static final int progressBar_horizontal_storage = 2131558410;
    public static final int translucent = 2131558404;
}
