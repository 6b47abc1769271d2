package com.huawei.android.ds;

/**
 * Resource IDs for layout files, one field per layout, generated from the resource table. Each
 * value follows the platform scheme 0xPPTTEEEE: a package byte, a type byte, then an entry index.
 * Every entry here has package 0x7F (the app's own) and type 0x03, so the entries differ only in
 * the low 16 bits. These are compile-time int constants, so javac copies their values into every
 * class that reads them. A changed ID only reaches callers that are recompiled, and a stale caller
 * inflates whatever layout now holds its old number.
 */
public final class R$layout {
    /**
     * 2130903040 is 0x7F030000, which is package 0x7F, type 0x03, entry 0. The entries then rise
     * by one field after field, so any value minus this one gives its entry index.
     */
    public static final int about_activity = 2130903040;
    public static final int account_info_view = 2130903041;
    public static final int actionbar_editorview_customtitle = 2130903042;
    /**
     * A variant name like this one is a separate resource with its own entry. A
     * configuration-qualified copy of a file, such as one under layout-land, shares the base
     * name's ID and adds no field.
     */
    public static final int actionbar_editorview_customtitle_notemui30 = 2130903043;
    public static final int aftersync_topview = 2130903044;
    public static final int autobackup_itemlist_view = 2130903045;
    public static final int backup_item = 2130903046;
    public static final int beginsyncing_topview = 2130903047;
    public static final int buy_more_space_entry = 2130903048;
    public static final int cloud_moreupload_view = 2130903049;
    public static final int cloud_nodata = 2130903050;
    public static final int cloudbackup_rename_device_activity = 2130903051;
    public static final int cloudgallery_activity = 2130903052;
    public static final int cloudgallery_settings_activity = 2130903053;
    public static final int contact_control_list = 2130903054;
    public static final int contact_header_view = 2130903055;
    public static final int contact_list = 2130903056;
    public static final int contact_list_all = 2130903057;
    public static final int cp3_setting_title = 2130903058;
    public static final int cp3_setting_view = 2130903059;
    public static final int cp3_settings_view = 2130903060;
    public static final int cs_bind_phone_number = 2130903061;
    public static final int cs_bind_release_auto = 2130903062;
    public static final int cs_bind_web_secure_account = 2130903063;
    public static final int cs_button_auto = 2130903064;
    public static final int cs_button_auto_new = 2130903065;
    public static final int cs_check_identity_authcode_dialog = 2130903066;
    public static final int cs_check_identity_authcode_dialog_3 = 2130903067;
    public static final int cs_check_identity_authcode_dialog_spinnerdown = 2130903068;
    public static final int cs_check_identity_authcode_dialog_spinnerdown_text = 2130903069;
    public static final int cs_check_logined_dialog = 2130903070;
    public static final int cs_check_logined_dialog_3 = 2130903071;
    public static final int cs_checkbox_min_auto = 2130903072;
    public static final int cs_choose_account_dialog_3 = 2130903073;
    public static final int cs_common_weblink_dialog = 2130903074;
    public static final int cs_common_weblink_dialog_3 = 2130903075;
    public static final int cs_country_support_list = 2130903076;
    public static final int cs_country_support_list_item = 2130903077;
    public static final int cs_del_user_info_view = 2130903078;
    public static final int cs_disable_pwd_dialog = 2130903079;
    public static final int cs_disable_pwd_dialog_3 = 2130903080;
    public static final int cs_disable_pwd_dialog_include = 2130903081;
    public static final int cs_download_progress_dialog = 2130903082;
    public static final int cs_download_progress_dialog_3 = 2130903083;
    public static final int cs_download_version_dialog = 2130903084;
    public static final int cs_download_version_dialog_3 = 2130903085;
    public static final int cs_findpwd_email = 2130903086;
    public static final int cs_findpwd_phonenumber = 2130903087;
    public static final int cs_listview_item = 2130903088;
    public static final int cs_login_activity = 2130903089;
    public static final int cs_login_pwd = 2130903090;
    public static final int cs_login_pwd_3 = 2130903091;
    public static final int cs_modify_password_activity = 2130903092;
    public static final int cs_password_edit_view = 2130903093;
    public static final int cs_permission_list = 2130903094;
    public static final int cs_permission_list_3 = 2130903095;
    public static final int cs_pim_settings = 2130903096;
    public static final int cs_privacy_policy = 2130903097;
    public static final int cs_register_email = 2130903098;
    public static final int cs_register_phone_number = 2130903099;
    public static final int cs_register_reset_bind_verify_email = 2130903100;
    public static final int cs_register_reset_via_phone_number_verification = 2130903101;
    public static final int cs_release_verify_check = 2130903102;
    public static final int cs_reset_pwd_step1 = 2130903103;
    public static final int cs_reset_pwd_type = 2130903104;
    public static final int cs_set_password = 2130903105;
    public static final int cs_simple_list_item_single_choice = 2130903106;
    public static final int cs_textview_jump = 2130903107;
    public static final int cs_verification_auto = 2130903108;
    public static final int cs_verification_password_activity = 2130903109;
    public static final int cs_verify_email_account_dialog = 2130903110;
    public static final int cs_verify_email_account_dialog_3 = 2130903111;
    public static final int cs_webview = 2130903112;
    public static final int cs_welcome_view_for_app = 2130903113;
    public static final int custom_localdelete_alertdlg = 2130903114;
    public static final int custom_progressbar = 2130903115;
    public static final int custom_sync_alertdlg = 2130903116;
    public static final int custom_sync_alertdlg_emui2 = 2130903117;
    public static final int custom_title = 2130903118;
    public static final int delete_contact_view = 2130903119;
    public static final int down_delete_clouddata_view = 2130903120;
    public static final int findback_setting_sdk14 = 2130903121;
    public static final int guide_layout = 2130903122;
    public static final int guide_layout_nowallpaper = 2130903123;
    public static final int help_activity = 2130903124;
    public static final int hicloud_custom_dialog = 2130903125;
    public static final int hicloud_settings_activity = 2130903126;
    public static final int hicloud_update_dialog = 2130903127;
    public static final int hicloud_update_download_dialog = 2130903128;
    public static final int hisync_agreement = 2130903129;
    public static final int hisync_agreement_new = 2130903130;
    public static final int hisync_allstatus = 2130903131;
    public static final int hisync_list = 2130903132;
    public static final int hisync_main_activity = 2130903133;
    public static final int hisync_setting_layout = 2130903134;
    public static final int hisync_setting_layout_notemui30 = 2130903135;
    public static final int hisync_user_account = 2130903136;
    public static final int hisync_user_account_notemui30 = 2130903137;
    public static final int hisync_userphoto = 2130903138;
    public static final int hisync_userphoto_notemui30 = 2130903139;
    public static final int hwid_start = 2130903140;
    public static final int main_cloudsettings_entry = 2130903141;
    public static final int module_operation_activity = 2130903142;
    public static final int net_exception_view = 2130903143;
    public static final int pay_common_expand_detail = 2130903144;
    public static final int pay_common_load_view = 2130903145;
    public static final int pay_help_info_activity = 2130903146;
    public static final int pay_item_expandablelistview_child = 2130903147;
    public static final int pay_item_expandablelistview_group = 2130903148;
    public static final int pay_order_detail_activity = 2130903149;
    public static final int pay_order_list_activity = 2130903150;
    public static final int pay_order_list_item = 2130903151;
    public static final int pay_package_info_activity = 2130903152;
    public static final int pay_package_info_confirm_dialog = 2130903153;
    public static final int pay_package_info_item = 2130903154;
    public static final int pf_alarm = 2130903155;
    public static final int phonefinder_activity = 2130903156;
    public static final int photo_stream_activity = 2130903157;
    public static final int policy_activity = 2130903158;
    public static final int search_edit = 2130903159;
    public static final int search_view = 2130903160;
    public static final int settings_view = 2130903161;
    public static final int space_detail_activity = 2130903162;
    public static final int space_not_enough_notify = 2130903163;
    public static final int space_not_enough_notify_below23 = 2130903164;
    public static final int space_not_enough_tip = 2130903165;
    public static final int startupguide_switch = 2130903166;
    public static final int startupguide_switch_r = 2130903167;
    public static final int status_bar = 2130903168;
    public static final int status_bar_r = 2130903169;
    public static final int sync_calendar_activity = 2130903170;
    public static final int sync_contact_activity = 2130903171;
    public static final int sync_contact_activity_not_emui30 = 2130903172;
    public static final int sync_contact_list = 2130903173;
    public static final int sync_recovery_activity = 2130903174;
    public static final int sync_wlan_activity = 2130903175;
    public static final int wallet_sdk_cancel_download_dialog = 2130903176;
    public static final int wallet_sdk_download_dialog = 2130903177;
    public static final int wallet_sdk_use_flow_dialog = 2130903178;
    public static final int welcom_layout = 2130903179;
    /**
     * 2130903180 is 0x7F03008C, entry 140, so this table holds 141 layouts numbered 0 through 140
     * with no gaps. A new layout gets the next free index only when this class is regenerated. An
     * ID typed in by hand matches no resource, and a lookup with it fails at run time.
     */
    public static final int welcom_layout_nowallpaper = 2130903180;
}
