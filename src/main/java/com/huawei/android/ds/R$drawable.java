package com.huawei.android.ds;

/**
 * IDs here run from 0x7f020000 to 0x7f0200e9 with no gaps. The listing order does not follow them,
 * so look up each name rather than assume its neighbour has the next value.
 */
public final class R$drawable {
    /**
     * startup_backgroud and startup_backgroud_r sit at 0x00be and 0x00bf, between setting at
     * 0x00bd and stat_cloud at 0x00c0 further down.
     */
    public static final int startup_backgroud = 0x7f0200be;
    public static final int startup_backgroud_r = 0x7f0200bf;
    /**
     * icon_done, arrow_lift and main_btn_unenabled each fill a slot in the sorted run below:
     * 0x00a9, 0x0022 and 0x00b1.
     */
    public static final int icon_done = 0x7f0200a9;
    public static final int arrow_lift = 0x7f020022;
    public static final int main_btn_unenabled = 0x7f0200b1;
    /**
     * The cp3_ entries form one block, 0x0042 to 0x005d: check boxes at 0x0042 to 0x004a, default
     * buttons at 0x004b to 0x004e, and switches at 0x004f to 0x005d.
     */
    public static final int cp3_btn_default_disabled_emui = 0x7f02004b;
    public static final int cp3_btn_default_emui = 0x7f02004c;
    public static final int cp3_btn_default_normal_emui = 0x7f02004d;
    public static final int cp3_btn_default_pressed_emui = 0x7f02004e;
    public static final int cp3_btn_check_emui = 0x7f020042;
    public static final int cp3_btn_check_on_emui = 0x7f020049;
    public static final int cp3_btn_check_on_disable_emui = 0x7f020047;
    public static final int cp3_btn_check_on_disable_focused_emui = 0x7f020048;
    public static final int cp3_btn_check_on_pressed_emui = 0x7f02004a;
    public static final int cp3_btn_check_off_emui = 0x7f020045;
    public static final int cp3_btn_check_off_disable_emui = 0x7f020043;
    public static final int cp3_btn_check_off_disable_focused_emui = 0x7f020044;
    public static final int cp3_btn_check_off_pressed_emui = 0x7f020046;
    /**
     * cs_menu_dropdown_panel (0x006c), the spinner pair (0x0075, 0x0076) and the register
     * drawables (0x006f to 0x0072) fall inside the cs_ block listed further down, 0x005e to
     * 0x007c.
     */
    public static final int cs_menu_dropdown_panel = 0x7f02006c;
    public static final int cs_spinner_default_normal_emui = 0x7f020075;
    public static final int cs_spinner_default_pressed_emui = 0x7f020076;
    public static final int cs_register_button_background_drawable = 0x7f020072;
    public static final int cs_register_btn_default_normal_emui = 0x7f020070;
    public static final int cs_register_btn_default_disabled_emui = 0x7f02006f;
    public static final int cs_register_btn_default_pressed_emui = 0x7f020071;
    public static final int cp3_cg_switch_inner_emui = 0x7f02004f;
    public static final int cp3_cg_switch_track_emui = 0x7f020050;
    public static final int cp3_switch_track_emui = 0x7f02005d;
    public static final int cp3_switch_bg_disabled_emui = 0x7f020051;
    public static final int cp3_switch_bg_off_emui = 0x7f020052;
    public static final int cp3_switch_bg_off_press_emui = 0x7f020053;
    public static final int cp3_switch_bg_on_emui = 0x7f020054;
    public static final int cp3_switch_bg_on_press_emui = 0x7f020055;
    public static final int cp3_switch_inner_emui = 0x7f020056;
    public static final int cp3_switch_thumb_activated_emui = 0x7f020057;
    public static final int cp3_switch_thumb_activated_pressed_emui = 0x7f020058;
    public static final int cp3_switch_thumb_disabled_emui = 0x7f020059;
    public static final int cp3_switch_thumb_emui = 0x7f02005a;
    public static final int cp3_switch_thumb_off_pressed_emui = 0x7f02005b;
    public static final int cp3_switch_thumb_pressed_emui = 0x7f02005c;
    /**
     * From here the IDs rise in alphabetical order of name. Each entry listed above slots in where
     * its name sorts; for example, arrow_lift falls between animation_point29 and
     * backupmanager_bottombar_selector.
     */
    public static final int ab_bottom_emui = 0x7f020000;
    public static final int ab_bottom_solid_inverse_holo = 0x7f020001;
    public static final int about_link_selector = 0x7f020002;
    public static final int actionbar_bg = 0x7f020003;
    public static final int actionbar_divide_line = 0x7f020004;
    /**
     * animation_point01 to animation_point29 are consecutive: point n is 0x7f020004 + n, so
     * point10 is 0x7f02000e and point29 is 0x7f020021. Stepping through the frames by offset holds
     * only while nothing is inserted among them.
     */
    public static final int animation_point01 = 0x7f020005;
    public static final int animation_point02 = 0x7f020006;
    public static final int animation_point03 = 0x7f020007;
    public static final int animation_point04 = 0x7f020008;
    public static final int animation_point05 = 0x7f020009;
    public static final int animation_point06 = 0x7f02000a;
    public static final int animation_point07 = 0x7f02000b;
    public static final int animation_point08 = 0x7f02000c;
    public static final int animation_point09 = 0x7f02000d;
    public static final int animation_point10 = 0x7f02000e;
    public static final int animation_point11 = 0x7f02000f;
    public static final int animation_point12 = 0x7f020010;
    public static final int animation_point13 = 0x7f020011;
    public static final int animation_point14 = 0x7f020012;
    public static final int animation_point15 = 0x7f020013;
    public static final int animation_point16 = 0x7f020014;
    public static final int animation_point17 = 0x7f020015;
    public static final int animation_point18 = 0x7f020016;
    public static final int animation_point19 = 0x7f020017;
    public static final int animation_point20 = 0x7f020018;
    public static final int animation_point21 = 0x7f020019;
    public static final int animation_point22 = 0x7f02001a;
    public static final int animation_point23 = 0x7f02001b;
    public static final int animation_point24 = 0x7f02001c;
    public static final int animation_point25 = 0x7f02001d;
    public static final int animation_point26 = 0x7f02001e;
    public static final int animation_point27 = 0x7f02001f;
    public static final int animation_point28 = 0x7f020020;
    public static final int animation_point29 = 0x7f020021;
    public static final int backupmanager_bottombar_selector = 0x7f020023;
    public static final int bg_welcome = 0x7f020024;
    public static final int bottom_bar_button_selector = 0x7f020025;
    public static final int btn_check_off_light = 0x7f020026;
    public static final int btn_check_on_light = 0x7f020027;
    public static final int btn_checked_disable = 0x7f020028;
    public static final int btn_default_disabled_emui = 0x7f020029;
    public static final int btn_default_disabled_emui_black = 0x7f02002a;
    public static final int btn_default_disabled_emui_blue_dark = 0x7f02002b;
    public static final int btn_default_disabled_emui_blue_light = 0x7f02002c;
    public static final int btn_default_normal_emui = 0x7f02002d;
    public static final int btn_default_normal_emui01 = 0x7f02002e;
    public static final int btn_default_normal_emui_black = 0x7f02002f;
    public static final int btn_default_normal_emui_blue_dark = 0x7f020030;
    public static final int btn_default_normal_emui_blue_light = 0x7f020031;
    public static final int btn_default_pressed_emui = 0x7f020032;
    public static final int btn_default_pressed_emui_black = 0x7f020033;
    public static final int btn_default_pressed_emui_blue_dark = 0x7f020034;
    public static final int btn_default_pressed_emui_blue_light = 0x7f020035;
    public static final int btn_item_selector = 0x7f020036;
    public static final int btn_unchecked_disable = 0x7f020037;
    public static final int cancel_bottombar_selector = 0x7f020038;
    public static final int cbtn_default_pressed_emui = 0x7f020039;
    public static final int checkbox_bg = 0x7f02003a;
    public static final int cloudbackup_fail = 0x7f02003b;
    public static final int cloudbackup_list_item_selector = 0x7f02003c;
    public static final int cloudbackup_progress_horizontal_storage = 0x7f02003d;
    public static final int cloudbackup_report_alert = 0x7f02003e;
    public static final int cloudbackup_report_alert_error = 0x7f02003f;
    /**
     * cloudbackup_wait_anim and its _dis form are adjacent at 0x0040 and 0x0041, and they end the
     * run just before the cp3_ block at 0x0042.
     */
    public static final int cloudbackup_wait_anim = 0x7f020040;
    public static final int cloudbackup_wait_anim_dis = 0x7f020041;
    public static final int cs_account_icon = 0x7f02005e;
    public static final int cs_account_icon_setting = 0x7f02005f;
    public static final int cs_actionbar_icon = 0x7f020060;
    public static final int cs_beijing = 0x7f020061;
    public static final int cs_btn_default_disabled_emui = 0x7f020062;
    public static final int cs_btn_default_normal_emui = 0x7f020063;
    public static final int cs_btn_default_pressed_emui = 0x7f020064;
    public static final int cs_button_background_drawable = 0x7f020065;
    public static final int cs_edittext_background_drawable = 0x7f020066;
    public static final int cs_home_top_bg = 0x7f020067;
    public static final int cs_icon_one = 0x7f020068;
    public static final int cs_input_tips = 0x7f020069;
    public static final int cs_know_more = 0x7f02006a;
    public static final int cs_list_item_normal_selector = 0x7f02006b;
    public static final int cs_pass_display = 0x7f02006d;
    public static final int cs_pass_undisplay = 0x7f02006e;
    public static final int cs_spinner = 0x7f020073;
    public static final int cs_spinner_background_drawable = 0x7f020074;
    public static final int cs_textfield_default_emui = 0x7f020077;
    public static final int cs_textfield_default_press_emui = 0x7f020078;
    public static final int cs_textfield_disabled_emui = 0x7f020079;
    public static final int cs_textview_background_color = 0x7f02007a;
    public static final int cs_verify_email = 0x7f02007b;
    public static final int cs_wifi = 0x7f02007c;
    public static final int done_bottombar_selector = 0x7f02007d;
    public static final int edit_text_focused = 0x7f02007e;
    public static final int edit_text_normal = 0x7f02007f;
    public static final int edit_text_selector = 0x7f020080;
    public static final int ic_blankpage_notepad = 0x7f020081;
    public static final int ic_contact_picture = 0x7f020082;
    public static final int ic_defeated = 0x7f020083;
    public static final int ic_direction_add = 0x7f020084;
    public static final int ic_direction_left = 0x7f020085;
    public static final int ic_direction_right = 0x7f020086;
    public static final int ic_launcher = 0x7f020087;
    public static final int ic_list_arrow_right = 0x7f020088;
    public static final int ic_list_arrow_right_dis = 0x7f020089;
    public static final int ic_list_cloudpicture = 0x7f02008a;
    public static final int ic_list_contacts = 0x7f02008b;
    public static final int ic_list_data = 0x7f02008c;
    public static final int ic_list_findphone = 0x7f02008d;
    public static final int ic_list_meno = 0x7f02008e;
    public static final int ic_list_message = 0x7f02008f;
    public static final int ic_list_ok = 0x7f020090;
    public static final int ic_list_phone = 0x7f020091;
    public static final int ic_list_setting = 0x7f020092;
    public static final int ic_list_systemdata = 0x7f020093;
    public static final int ic_list_tape = 0x7f020094;
    public static final int ic_list_video = 0x7f020095;
    /**
     * Each ic_load_point entry is followed by its _dis form at the next ID; for point01 these are
     * 0x7f020096 and 0x7f020097.
     */
    public static final int ic_load_point01 = 0x7f020096;
    public static final int ic_load_point01_dis = 0x7f020097;
    public static final int ic_load_point02 = 0x7f020098;
    public static final int ic_load_point02_dis = 0x7f020099;
    public static final int ic_load_point03 = 0x7f02009a;
    public static final int ic_load_point03_dis = 0x7f02009b;
    public static final int ic_next = 0x7f02009c;
    public static final int ic_phoneback = 0x7f02009d;
    public static final int ic_sync_cloud = 0x7f02009e;
    public static final int ic_sync_phone = 0x7f02009f;
    public static final int ic_sync_window_cloud = 0x7f0200a0;
    public static final int ic_sync_window_phone = 0x7f0200a1;
    public static final int ic_toolbar_cancel = 0x7f0200a2;
    /**
     * This entry is referenced only by the spelling ic_toolbar_canel_sel; no ic_toolbar_cancel_sel
     * exists here.
     */
    public static final int ic_toolbar_canel_sel = 0x7f0200a3;
    public static final int ic_toolbar_download = 0x7f0200a4;
    public static final int ic_toolbar_download_dis = 0x7f0200a5;
    public static final int ic_toolbar_download_pressed = 0x7f0200a6;
    public static final int ic_toolbar_finish = 0x7f0200a7;
    public static final int ic_toolbar_finish_sel = 0x7f0200a8;
    public static final int list_item_selector = 0x7f0200aa;
    public static final int list_item_selectortoolbar = 0x7f0200ab;
    public static final int logo_about = 0x7f0200ac;
    public static final int logo_about_system = 0x7f0200ad;
    public static final int main_btn_bg = 0x7f0200ae;
    public static final int main_btn_pressed = 0x7f0200af;
    public static final int main_btn_selector = 0x7f0200b0;
    public static final int open_button_background_blue_dark_drawable = 0x7f0200b2;
    public static final int open_button_background_drawable = 0x7f0200b3;
    public static final int open_button_background_drawable_black = 0x7f0200b4;
    public static final int pf_alarm = 0x7f0200b5;
    public static final int pic_ab_number = 0x7f0200b6;
    public static final int po_above_shadow = 0x7f0200b7;
    public static final int po_below_shadow = 0x7f0200b8;
    public static final int progress_background1 = 0x7f0200b9;
    public static final int progress_drawable = 0x7f0200ba;
    public static final int progress_first = 0x7f0200bb;
    public static final int progress_secondary = 0x7f0200bc;
    public static final int setting = 0x7f0200bd;
    public static final int stat_cloud = 0x7f0200c0;
    /**
     * Every stat_sys_ drawable has an _r twin exactly one above it, from stat_sys_signal_4 at
     * 0x00c1 through stat_sys_wifi_signal_4_r at 0x00dc.
     */
    public static final int stat_sys_signal_4 = 0x7f0200c1;
    public static final int stat_sys_signal_4_r = 0x7f0200c2;
    public static final int stat_sys_signal_connected = 0x7f0200c3;
    public static final int stat_sys_signal_connected_r = 0x7f0200c4;
    public static final int stat_sys_signal_connected_sim = 0x7f0200c5;
    public static final int stat_sys_signal_connected_sim_r = 0x7f0200c6;
    public static final int stat_sys_signal_in = 0x7f0200c7;
    public static final int stat_sys_signal_in_r = 0x7f0200c8;
    public static final int stat_sys_signal_in_sim = 0x7f0200c9;
    public static final int stat_sys_signal_in_sim_r = 0x7f0200ca;
    public static final int stat_sys_signal_inout = 0x7f0200cb;
    public static final int stat_sys_signal_inout_r = 0x7f0200cc;
    public static final int stat_sys_signal_inout_sim = 0x7f0200cd;
    public static final int stat_sys_signal_inout_sim_r = 0x7f0200ce;
    public static final int stat_sys_signal_out = 0x7f0200cf;
    public static final int stat_sys_signal_out_r = 0x7f0200d0;
    public static final int stat_sys_signal_out_sim = 0x7f0200d1;
    public static final int stat_sys_signal_out_sim_r = 0x7f0200d2;
    /**
     * The wifi levels 0 to 4 take pairs starting at 0x00d3: level k is 0x7f0200d3 + 2k, so level 3
     * is 0x7f0200d9 and its _r twin is 0x7f0200da.
     */
    public static final int stat_sys_wifi_signal_0 = 0x7f0200d3;
    public static final int stat_sys_wifi_signal_0_r = 0x7f0200d4;
    public static final int stat_sys_wifi_signal_1 = 0x7f0200d5;
    public static final int stat_sys_wifi_signal_1_r = 0x7f0200d6;
    public static final int stat_sys_wifi_signal_2 = 0x7f0200d7;
    public static final int stat_sys_wifi_signal_2_r = 0x7f0200d8;
    public static final int stat_sys_wifi_signal_3 = 0x7f0200d9;
    public static final int stat_sys_wifi_signal_3_r = 0x7f0200da;
    public static final int stat_sys_wifi_signal_4 = 0x7f0200db;
    public static final int stat_sys_wifi_signal_4_r = 0x7f0200dc;
    public static final int switch_bg_disabled = 0x7f0200dd;
    public static final int switch_bg_off = 0x7f0200de;
    public static final int switch_bg_on = 0x7f0200df;
    public static final int switch_inner_emui = 0x7f0200e0;
    public static final int switch_thumb = 0x7f0200e1;
    public static final int switch_thumb_activated = 0x7f0200e2;
    public static final int switch_thumb_disabled = 0x7f0200e3;
    public static final int switch_thumb_off_pressed = 0x7f0200e4;
    public static final int switch_thumb_on_pressed = 0x7f0200e5;
    public static final int switch_track_emui = 0x7f0200e6;
    public static final int syncing_left_to_right = 0x7f0200e7;
    public static final int syncing_right_to_left = 0x7f0200e8;
    /**
     * user_photo_bg is the last entry, 0x00e9 = 233, so there are 234 drawables in all counting
     * from zero.
     */
    public static final int user_photo_bg = 0x7f0200e9;
}
