package com.huawei.android.ds;

/**
 * Every field is a compile-time constant, so any class that reads one keeps its own copy. A
 * changed value here reaches those classes only when they are recompiled.
 */
public final class R$color {
    public static final int black = 0x7f0a000a;
    public static final int white = 0x7f0a000b;
    public static final int btn_pressed = 0x7f0a000c;
    public static final int blue = 0x7f0a000d;
    public static final int gray_black = 0x7f0a000e;
    public static final int activity_bg = 0x7f0a000f;
    public static final int startupguide_tip_text = 0x7f0a0010;
    public static final int title_color = 0x7f0a0011;
    public static final int hint_color = 0x7f0a0012;
    public static final int policy_color = 0x7f0a0013;
    /**
     * Names such as accoount_phot_bg and diver_color must be written exactly as here wherever they
     * are referenced, or the reference will not compile.
     */
    public static final int accoount_phot_bg = 0x7f0a0014;
    public static final int backup_fail_color = 0x7f0a0015;
    public static final int maintitle_color = 0x7f0a0016;
    public static final int diver_color = 0x7f0a0017;
    public static final int class_bg_color = 0x7f0a0018;
    public static final int account_press_color = 0x7f0a0019;
    public static final int sub_tx_color = 0x7f0a001a;
    public static final int white_90 = 0x7f0a001b;
    public static final int title_color_85 = 0x7f0a001c;
    public static final int title_color_30 = 0x7f0a001d;
    public static final int slide_color = 0x7f0a001e;
    public static final int gray_white = 0x7f0a001f;
    /**
     * The cloudbackup_ group holds the lowest entries, 0x0000 to 0x0009, although it is listed
     * after the plain names that start at 0x000a.
     */
    public static final int cloudbackup_black = 0x7f0a0000;
    public static final int cloudbackup_title_item_color = 0x7f0a0001;
    public static final int cloudbackup_title_item_detiles_color = 0x7f0a0002;
    public static final int cloudbackup_restore_gray_text = 0x7f0a0003;
    public static final int cloudbackup_white = 0x7f0a0004;
    public static final int cloudbackup_progress_background = 0x7f0a0005;
    public static final int cloudbackup_progress_color = 0x7f0a0006;
    public static final int cloudbackup_click_color = 0x7f0a0007;
    public static final int cloudbackup_press_color = 0x7f0a0008;
    public static final int color_white_65 = 0x7f0a0009;
    /**
     * The CS_ entries run from 0x0020 to 0x0046. 0x0038 is missing from this run and appears at
     * the end as CS_welcome_text_color.
     */
    public static final int CS_cloud_service_intro_color = 0x7f0a0020;
    public static final int CS_security_question_color = 0x7f0a0021;
    public static final int CS_security_setting_text_color = 0x7f0a0022;
    public static final int CS_basic_setting_title_color = 0x7f0a0023;
    public static final int CS_link_color = 0x7f0a0024;
    public static final int CS_highlight_color = 0x7f0a0025;
    public static final int CS_white = 0x7f0a0026;
    public static final int CS_black = 0x7f0a0027;
    public static final int CS_answer_encrypt_color = 0x7f0a0028;
    public static final int CS_blue = 0x7f0a0029;
    public static final int CS_skyblue = 0x7f0a002a;
    public static final int CS_gray = 0x7f0a002b;
    public static final int CS_transparent_background = 0x7f0a002c;
    public static final int CS_perms_dangerous_perm_color = 0x7f0a002d;
    public static final int CS_gray_light = 0x7f0a002e;
    public static final int CS_quickregister_title_color = 0x7f0a002f;
    public static final int CS_divider_color = 0x7f0a0030;
    public static final int CS_line_color = 0x7f0a0031;
    public static final int CS_gray_text = 0x7f0a0032;
    public static final int CS_background = 0x7f0a0033;
    public static final int CS_hint_color = 0x7f0a0034;
    public static final int CS_email_phone_not_verify = 0x7f0a0035;
    public static final int CS_password_and_welcome_color = 0x7f0a0036;
    public static final int CS_phone_email_login_verify = 0x7f0a0037;
    public static final int CS_grant_credentials_permission_text_color = 0x7f0a0039;
    public static final int CS_grant_credentials_permission_background_color = 0x7f0a003a;
    public static final int CS_upgrade_account_success = 0x7f0a003b;
    public static final int CS_item_pressed = 0x7f0a003c;
    public static final int CS_textview_jump_color = 0x7f0a003d;
    public static final int CS_black_90_percent = 0x7f0a003e;
    public static final int CS_black_85_percent = 0x7f0a003f;
    public static final int CS_both_black_85_percent = 0x7f0a0040;
    public static final int CS_black_75_percent = 0x7f0a0041;
    public static final int CS_black_70_percent = 0x7f0a0042;
    public static final int CS_black_65_percent = 0x7f0a0043;
    public static final int CS_black_30_percent = 0x7f0a0044;
    public static final int CS_black_10_percent = 0x7f0a0045;
    public static final int CS_delete_red = 0x7f0a0046;
    public static final int translucent_background = 0x7f0a0047;
    /**
     * cp3_button_text_emui takes 0x004c although it is listed ahead of 0x0048 and 0x0049. The IDs
     * must stay unique, but they need not be in order.
     */
    public static final int cp3_button_text_emui = 0x7f0a004c;
    public static final int emui_button_text_color = 0x7f0a0049;
    public static final int emui_button_text_disabled = 0x7f0a0048;
    public static final int black_70_percent = 0x7f0a004a;
    public static final int account_button_font_style = 0x7f0a004b;
    public static final int cs_button_text_color = 0x7f0a004d;
    public static final int cs_forgetpwd_textview_color = 0x7f0a004e;
    public static final int cs_spinner_text_color = 0x7f0a004f;
    public static final int cs_textview_color = 0x7f0a0050;
    /**
     * Filling 0x0038 completes an unbroken range from 0x7f0a0000 to 0x7f0a0050, 81 colors in all.
     */
    public static final int CS_welcome_text_color = 0x7f0a0038;
}
