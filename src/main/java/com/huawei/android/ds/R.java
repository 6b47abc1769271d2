package com.huawei.android.ds;

public final class R {

    public static final class string {
        public static final int CS_access_hwid_lable = 2131099797;
        public static final int CS_account_change = 2131099793;
        public static final int CS_account_exists = 2131099833;
        public static final int CS_account_suggest = 2131099855;
        public static final int CS_agree_policy = 2131099879;
        public static final int CS_allow = 2131099748;
        public static final int CS_app_name = 2131099750;
        public static final int CS_area_not_support_service = 2131099704;
        public static final int CS_back = 2131099674;
        public static final int CS_base_info_device_name = 2131099682;
        public static final int CS_base_info_nickname = 2131099796;
        public static final int CS_base_info_setting = 2131099787;
        public static final int CS_bind_devices_excess = 2131099663;
        public static final int CS_bind_finger = 2131099847;
        public static final int CS_bind_full_account = 2131099891;
        public static final int CS_bind_new_email = 2131099851;
        public static final int CS_bind_new_phone = 2131099852;
        public static final int CS_bind_reset_phonenumber_verification = 2131099812;
        public static final int CS_bind_reset_verify_email = 2131099813;
        public static final int CS_bind_verification_title = 2131099876;
        public static final int CS_bind_verify_title = 2131099877;
        public static final int CS_blog_not_support = 2131099860;
        public static final int CS_cant_bind = 2131099731;
        public static final int CS_check_bind_status_prompt = 2131099743;
        public static final int CS_check_password_hint = 2131099785;
        public static final int CS_check_password_title = 2131099783;
        public static final int CS_choose_account = 2131099757;
        public static final int CS_choose_another = 2131099791;
        public static final int CS_choose_hint_message = 2131099681;
        public static final int CS_choose_system_account = 2131099835;
        public static final int CS_choose_system_account_title = 2131099837;
        public static final int CS_cloud_version = 2131099794;
        public static final int CS_confirm_password = 2131099664;
        public static final int CS_confirm_pwd_hint = 2131099689;
        public static final int CS_count_down = 2131099742;
        public static final int CS_country_or_region = 2131099714;
        public static final int CS_create_new_account = 2131099873;
        public static final int CS_delete_account = 2131099739;
        public static final int CS_delete_account_ask = 2131099824;
        public static final int CS_delete_account_confirm = 2131099823;
        public static final int CS_delete_account_title = 2131099822;
        public static final int CS_delete_account_warning = 2131099825;
        public static final int CS_deny = 2131099749;
        public static final int CS_devicename_null = 2131099832;
        public static final int CS_display_password = 2131099651;
        public static final int CS_done = 2131099883;
        public static final int CS_edit_devicename_text = 2131099680;
        public static final int CS_edit_name_text = 2131099679;
        public static final int CS_email_address_error = 2131099671;
        public static final int CS_email_adress = 2131099724;
        public static final int CS_email_already_verified = 2131099676;
        public static final int CS_email_register = 2131099736;
        public static final int CS_email_reset_pwd_message = 2131099720;
        public static final int CS_email_reset_pwd_submit = 2131099719;
        public static final int CS_email_verified = 2131099722;
        public static final int CS_email_verifysend_toast = 2131099729;
        public static final int CS_enter_phone = 2131099734;
        public static final int CS_enter_right_phonenumber = 2131099836;
        public static final int CS_enter_verification_code = 2131099789;
        public static final int CS_error_login_pwd_message = 2131099695;
        public static final int CS_error_old_pwd_message = 2131099691;
        public static final int CS_error_username_unlogin_message = 2131099826;
        public static final int CS_findpwdbyemail = 2131099712;
        public static final int CS_findpwdbyphonenumbertitle = 2131099711;
        public static final int CS_forget_password = 2131099653;
        public static final int CS_grant_credentials_permission_message_footer = 2131099746;
        public static final int CS_grant_credentials_permission_message_header = 2131099745;
        public static final int CS_grant_permissions_header_text = 2131099747;
        public static final int CS_huawei_id_hint = 2131099763;

       public static final int CS_huawei_pay = 2131099834;

       public static final int CS_hwid_about_policyConfirm = 2131099839;
        public static final int CS_hwid_already_binded = 2131099875;
        public static final int CS_hwid_hint = 2131099759;
        public static final int CS_hwid_policy = 2131099800;
        public static final int CS_hwid_policyConfirm = 2131099798;
        public static final int CS_hwid_policy_confirm = 2131099838;
        public static final int CS_hwid_terms = 2131099799;
        public static final int CS_hwid_terms_and_policy = 2131099801;
        public static final int CS_incorrect_verificode = 2131099735;
        public static final int CS_input_email = 2131099670;
        public static final int CS_input_email_for_bind = 2131099857;
        public static final int CS_input_exist_invalid_blank = 2131099672;
        public static final int CS_input_password = 2131099650;
        public static final int CS_input_password_is_different = 2131099666;
        public static final int CS_input_password_title = 2131099786;
        public static final int CS_input_right_verifycode = 2131099732;
        public static final int CS_know = 2131099881;
        public static final int CS_know_more_information = 2131099885;
        public static final int CS_loading = 2131099738;
        public static final int CS_log_in = 2131099652;
        public static final int CS_login_hwid = 2131099874;
        public static final int CS_login_sina = 2131099849;
        public static final int CS_login_tencent = 2131099850;
        public static final int CS_login_third = 2131099862;
        public static final int CS_login_use_qq = 2131099863;
        public static final int CS_login_use_weibo = 2131099865;
        public static final int CS_login_use_weixin = 2131099864;
        public static final int CS_login_username_error = 2131099656;
        public static final int CS_login_weixin = 2131099861;
        public static final int CS_logining_message = 2131099662;
        public static final int CS_logout_account = 2131099821;
        public static final int CS_logout_apps = 2131099829;
        public static final int CS_logout_fail = 2131099828;
        public static final int CS_logout_success = 2131099827;
        public static final int CS_menu_network_setting = 2131099661;
        public static final int CS_modify_pwd = 2131099692;
        public static final int CS_modify_pwd_succ = 2131099693;
        public static final int CS_modify_pwd_title = 2131099684;
        public static final int CS_more = 2131099884;
        public static final int CS_need_verification = 2131099814;
        public static final int CS_network_connect_error = 2131099707;
        public static final int CS_new_pwd = 2131099687;
        public static final int CS_new_pwd_hint = 2131099688;
        public static final int CS_new_pwd_invalid = 2131099690;
        public static final int CS_next = 2131099673;
        public static final int CS_nickname_exist = 2131099830;
        public static final int CS_nickname_first_change = 2131099893;
        public static final int CS_nickname_illegal = 2131099831;
        public static final int CS_nickname_input_exist_blank = 2131099889;
        public static final int CS_no_connection = 2131099730;
        public static final int CS_no_hwid = 2131099882;
        public static final int CS_no_network_content = 2131099703;
        public static final int CS_no_network_title = 2131099702;
        public static final int CS_no_security_Email_Phone = 2131099764;
        public static final int CS_not_verified = 2131099728;
        public static final int CS_notification = 2131099708;
        public static final int CS_noverify_account_message = 2131099741;
        public static final int CS_old_pwd = 2131099685;
        public static final int CS_old_pwd_hint = 2131099686;

       public static final int CS_open_cloud_service = 2131099820;
       public static final int CS_open_weixin_fast_login = 2131099868;
        public static final int CS_overload_message = 2131099698;
        public static final int CS_passward = 2131099716;
        public static final int CS_password_at_least = 2131099818;
        public static final int CS_password_incorrect = 2131099660;
        public static final int CS_password_input_hint = 2131099782;
        public static final int CS_password_input_invalid = 2131099659;
        public static final int CS_password_too_short = 2131099665;
        public static final int CS_phone_number = 2131099715;
        public static final int CS_phone_register = 2131099737;
        public static final int CS_phone_register_prompt = 2131099744;
        public static final int CS_phonenumber_adress = 2131099725;
        public static final int CS_phonenumber_verified = 2131099723;
        public static final int CS_prompt_dialog_title = 2131099697;
        public static final int CS_pwd_not_same_as_account = 2131099890;
        public static final int CS_qq_not_support = 2131099859;
        public static final int CS_quest_times_overrun = 2131099802;
        public static final int CS_quick_login = 2131099775;
        public static final int CS_quick_registration = 2131099776;
        public static final int CS_quickregister_content1 = 2131099768;
        public static final int CS_quickregister_content2 = 2131099769;
        public static final int CS_quickregister_hwid = 2131099772;
        public static final int CS_quickregister_initpswd = 2131099773;
        public static final int CS_quickregister_login = 2131099767;
        public static final int CS_quickregister_login_intro = 2131099770;
        public static final int CS_quickregister_regsucc = 2131099771;
        public static final int CS_quickregister_usenow = 2131099774;
        public static final int CS_read_verify_code = 2131099887;
        public static final int CS_read_verify_code_warn = 2131099888;
        public static final int CS_register_email = 2131099709;
        public static final int CS_register_email_hint = 2131099710;
        public static final int CS_register_now = 2131099654;
        public static final int CS_register_reset_phone_number = 2131099816;
        public static final int CS_register_reset_phone_number_for_bind = 2131099858;
        public static final int CS_register_success = 2131099780;
        public static final int CS_register_text = 2131099792;
        public static final int CS_register_verify_email = 2131099840;
        public static final int CS_register_verify_email_show1 = 2131099841;
        public static final int CS_register_verify_email_show2 = 2131099842;
        public static final int CS_register_via_phone_number = 2131099713;
        public static final int CS_registering_message = 2131099669;
        public static final int CS_release_email_notify = 2131099755;
        public static final int CS_release_phone_notify = 2131099756;
        public static final int CS_release_verify_title = 2131099751;
        public static final int CS_release_verify_title2 = 2131099752;
        public static final int CS_reset_name_hint = 2131099817;
        public static final int CS_reset_pwd_choose_type = 2131099880;
        public static final int CS_reset_pwd_email = 2131099784;
        public static final int CS_reset_pwd_email_hint = 2131099761;
        public static final int CS_reset_pwd_label = 2131099677;
        public static final int CS_reset_pwd_step1 = 2131099758;
        public static final int CS_reset_pwd_step2 = 2131099760;
        public static final int CS_reset_pwd_succ_message = 2131099678;
        public static final int CS_reset_verify_email = 2131099843;
        public static final int CS_reset_verify_email_btn = 2131099844;
        public static final int CS_reset_verify_email_show1 = 2131099845;
        public static final int CS_reset_verify_email_show2 = 2131099846;
        public static final int CS_retrieve = 2131099718;
        public static final int CS_retrieve_password = 2131099815;
        public static final int CS_retry = 2131099701;
        public static final int CS_save_button = 2131099683;
        public static final int CS_saving = 2131099705;
        public static final int CS_security_email = 2131099779;
        public static final int CS_security_email_error = 2131099766;
        public static final int CS_security_phone = 2131099778;
        public static final int CS_security_phone_error = 2131099765;
        public static final int CS_security_setting = 2131099781;
        public static final int CS_select_country_title = 2131099721;
        public static final int CS_select_phone_number = 2131099811;
        public static final int CS_send_verification_error = 2131099790;
        public static final int CS_sending_email_waiting_message = 2131099696;
        public static final int CS_server_network_error = 2131099706;
        public static final int CS_server_unavailable_message = 2131099700;
        public static final int CS_server_unavailable_title = 2131099699;
        public static final int CS_set_password = 2131099819;
        public static final int CS_set_success = 2131099871;
        public static final int CS_sim_card_unavailable = 2131099788;
        public static final int CS_sim_unvailable = 2131099795;
        public static final int CS_skip = 2131099809;
        public static final int CS_skip_information = 2131099808;
        public static final int CS_ssl_exception = 2131099878;
        public static final int CS_submit = 2131099668;
        public static final int CS_system_error_tip = 2131099803;
        public static final int CS_title_tips = 2131099856;
        public static final int CS_unbind_email = 2131099753;
        public static final int CS_unbind_finger = 2131099848;
        public static final int CS_unbind_phone = 2131099754;
        public static final int CS_upgrade_new_account = 2131099853;
        public static final int CS_upgrade_suggest = 2131099854;
        public static final int CS_username_already_exist = 2131099667;
        public static final int CS_username_already_login = 2131099777;
        public static final int CS_username_error = 2131099655;

        public static final int CS_username_not_exist = 2131099658;

        public static final int CS_username_short = 2131099657;
        public static final int CS_verification_code = 2131099717;
        public static final int CS_verification_requesting = 2131099810;
        public static final int CS_verification_send = 2131099733;
        public static final int CS_verified = 2131099727;
        public static final int CS_verify_account = 2131099740;
        public static final int CS_verify_waiting_progress_message = 2131099694;
        public static final int CS_verifycode_content = 2131099726;
        public static final int CS_waiting_progress_message = 2131099675;
        public static final int CS_weixin_binder_tip = 2131099869;
        public static final int CS_weixin_created_tip = 2131099870;
        public static final int CS_weixin_fast_login = 2131099866;
        public static final int CS_weixin_login_warn = 2131099867;
        public static final int CS_weixin_register_success = 2131099872;
        public static final int CS_welcome_text = 2131099762;
        public static final int CS_welcome_view_huafans_msg = 2131099892;
        public static final int CS_welcome_view_login = 2131099806;
        public static final int CS_welcome_view_msg = 2131099804;
        public static final int CS_welcome_view_msg_no_cloud = 2131099886;
        public static final int CS_welcome_view_register = 2131099807;
        public static final int CS_welcome_view_title = 2131099805;
        public static final int NoUpdateFound = 2131099953;
        public static final int about_policy = 2131099995;
        public static final int about_title = 2131099959;
        public static final int account_logoff_tips = 2131099967;
        public static final int alarm_msg_default = 2131100161;
        public static final int alarm_msg_positive_btn = 2131100162;
        public static final int alarm_msg_title = 2131100160;
        public static final int alert = 2131099954;
        public static final int alert_net_disconnect = 2131099938;
        public static final int allocate_pad = 2131100003;
        public static final int allocate_phone = 2131099987;
        public static final int app_name = 2131099648;
        public static final int authorization_alert = 2131100132;
        public static final int autobackup_btn_open_new = 2131100046;
        public static final int autobackup_btn_running_new = 2131100045;
        public static final int autobackup_canceling = 2131099983;
        public static final int autobackup_construction_bottom = 2131100047;
        public static final int autobackup_construction_bottom_new = 2131100152;
        public static final int autobackup_toast_wifi = 2131100108;
        public static final int autobackup_toast_wlan = 2131100107;
        public static final int autosync_str = 2131100010;
        public static final int autoupload_condition_allnet_message = 2131100039;
        public static final int autoupload_condition_wifi = 2131100037;
        public static final int autoupload_condition_wlan = 2131100038;
        public static final int autoupload_item = 2131100061;
        public static final int autoupload_item_photo = 2131100116;
        public static final int autoupload_photobtn_open = 2131100129;
        public static final int autoupload_totalmsg_new = 2131100125;
        public static final int autoupload_videobtn_open_new = 2131100124;
        public static final int backup_sync_title_new = 2131100048;
        public static final int battery_low_line = 2131100040;
        public static final int begindown_notepad_res = 2131100000;
        public static final int beginupload_notepad_res = 2131099998;
        public static final int cancel_synccontact_tip = 2131100088;
        public static final int cg_3g_allow_alert = 2131100149;
        public static final int cg_3g_allow_ok = 2131100150;
        public static final int cg_bottom_tip = 2131100151;
        public static final int cg_entrance = 2131100141;
        public static final int cg_photo = 2131100144;
        public static final int cg_screenshot = 2131100146;
        public static final int cg_video = 2131100145;
        public static final int checkUpdate = 2131099952;
        public static final int clear_data = 2131099989;
        public static final int click_download = 2131100023;
        public static final int closeUpdateRemind = 2131099948;
        public static final int cloud_album = 2131100118;
        public static final int cloud_album_desc = 2131100167;

        public static final int cloud_album_desc_new = 2131100136;

        public static final int cloud_album_net = 2131100120;
        public static final int cloud_album_net_desc = 2131100121;
        public static final int cloud_album_net_desc_wifi = 2131100130;
        public static final int cloud_album_net_new = 2131100140;
        public static final int cloud_album_setting = 2131100117;
        public static final int cloud_album_start = 2131100119;

        public static final int cloud_album_tip = 2131100139;

        public static final int cloud_album_upload = 2131100122;
        public static final int cloud_album_upload_setting = 2131100123;

        public static final int cloud_album_upload_setting_desc_new = 2131100137;

        public static final int cloud_album_upload_wifi = 2131100143;
        public static final int cloud_album_upload_wlan = 2131100142;
        public static final int cloud_changenum = 2131100059;
        public static final int cloud_entrance = 2131100148;
        public static final int cloud_logout_btn = 2131099980;
        public static final int cloud_photo_net = 2131100004;
        public static final int cloud_photo_net_message = 2131100005;
        public static final int cloud_photo_net_message_wifi = 2131100007;
        public static final int cloud_photo_net_wifi = 2131100006;
        public static final int cloud_photo_share = 2131099960;
        public static final int cloudbackup_Calllog = 2131099921;
        public static final int cloudbackup_Cancel = 2131099924;
        public static final int cloudbackup_Emotion_GB = 2131099918;
        public static final int cloudbackup_Emotion_KB = 2131099920;
        public static final int cloudbackup_Emotion_MB = 2131099919;
        public static final int cloudbackup_Emotion_TB = 2131099917;
        public static final int cloudbackup_abort_download_message_new = 2131100096;
        public static final int cloudbackup_actionbar_downlaodcomplete_msg = 2131100060;
        public static final int cloudbackup_alert = 2131099901;
        public static final int cloudbackup_auth_fail_msg_new = 2131100097;
        public static final int cloudbackup_back_item_notepad = 2131099930;
        public static final int cloudbackup_back_item_record = 2131099902;
        public static final int cloudbackup_back_item_sms = 2131099904;
        public static final int cloudbackup_back_item_video = 2131099903;
        public static final int cloudbackup_backupmedia_tip = 2131099927;
        public static final int cloudbackup_backupmedia_tip_new = 2131100103;
        public static final int cloudbackup_backupsmscall_tip = 2131099926;
        public static final int cloudbackup_btn_cancel = 2131099900;
        public static final int cloudbackup_btn_ok = 2131099899;
        public static final int cloudbackup_cancel_downlaod = 2131100036;
        public static final int cloudbackup_cloud_space_exceed = 2131099928;
        public static final int cloudbackup_device_name = 2131099905;
        public static final int cloudbackup_download_umcomplete = 2131100033;
        public static final int cloudbackup_downloadopr_cancel = 2131100034;
        public static final int cloudbackup_file_system_exception_msg = 2131099908;
        public static final int cloudbackup_history_backup = 2131099931;
        public static final int cloudbackup_loading = 2131099909;
        public static final int cloudbackup_loging = 2131099970;
        public static final int cloudbackup_network_download_msgtip = 2131100031;
        public static final int cloudbackup_networksettingtip_msg = 2131099913;
        public static final int cloudbackup_nochange_data = 2131100099;
        public static final int cloudbackup_notify_downlaodcomplete_msg = 2131100032;

        public static final int cloudbackup_notify_downloadcancel_msg = 2131100035;

        public static final int cloudbackup_notify_startdownload_title = 2131100027;
        public static final int cloudbackup_notify_tile_downlaod2 = 2131100080;
        public static final int cloudbackup_other_device_str = 2131099932;
        public static final int cloudbackup_querying_clouddata = 2131099922;
        public static final int cloudbackup_querying_error = 2131099923;
        public static final int cloudbackup_report_cancel = 2131099916;
        public static final int cloudbackup_restart_msgtip = 2131099934;
        public static final int cloudbackup_restoredata_getfail = 2131099933;
        public static final int cloudbackup_retry = 2131099929;
        public static final int cloudbackup_sdcard_unenough_msg = 2131099907;
        public static final int cloudbackup_select_download_backup1 = 2131100067;
        public static final int cloudbackup_selected_all = 2131099935;
        public static final int cloudbackup_self_device = 2131099925;

        public static final int cloudbackup_settingalert_msg = 2131099914;

        public static final int cloudbackup_space_unenough_title = 2131099906;
        public static final int cloudbackup_systemitem_unkown = 2131099936;
        public static final int cloudbackup_update_device_msg = 2131099915;
        public static final int cloudbackup_updatedevice_fail = 2131099911;
        public static final int cloudbackup_updatedevice_null = 2131099910;
        public static final int cloudbakcup_setting_msg = 2131099912;
        public static final int clouddata_querydataerror = 2131100081;
        public static final int clouddata_queryerror = 2131100014;

        public static final int clouddata_show = 2131100015;

        public static final int cloudphoto_exist_exit = 2131100017;
        public static final int cloudphotos_info_wifi = 2131100106;
        public static final int cloudphotos_info_wlan = 2131100105;
        public static final int cloudpush_version_value = 2131099649;
        public static final int cloudspace_full = 2131100049;
        public static final int cloudspace_full_tip = 2131100050;
        public static final int cloudtolocal_confirm_msg = 2131100113;
        public static final int cloudtolocal_dlg_tip_new = 2131100083;
        public static final int cloudtolocal_str = 2131100013;
        public static final int cloudtolocal_str_actionbar = 2131100086;
        public static final int contact = 2131099942;
        public static final int contact_cancel_rst = 2131100094;
        public static final int contact_complete_rst = 2131100093;
        public static final int contact_low = 2131099964;
        public static final int contact_sync_allfail = 2131100091;
        public static final int contact_sync_networkfail = 2131100092;
        public static final int continue_sync = 2131100110;
        public static final int copyright_new = 2131100022;
        public static final int delete_alotof_contactmsg = 2131100109;
        public static final int delete_cloud_photo = 2131099966;
        public static final int doadload_new = 2131100025;
        public static final int down_notepad_res = 2131100001;
        public static final int download_actionbar = 2131100074;
        public static final int download_all_success = 2131100072;
        public static final int download_cancel_actionbar = 2131100069;
        public static final int download_complete = 2131099939;
        public static final int download_fail_item = 2131100071;
        public static final int download_list_title_str2 = 2131100024;
        public static final int download_module_show = 2131100030;
        public static final int download_not_complete_actionbar = 2131100070;
        public static final int download_potal_success = 2131100073;

        public static final int download_report_allsuccess_notifytip = 2131100029;

        public static final int download_report_complete_notifytip = 2131100028;

        public static final int downloading_unenough_msg = 2131100077;

        public static final int exit_app = 2131100102;
        public static final int exit_app_delete_one = 2131099963;
        public static final int exit_sure = 2131099965;
        public static final int forward_sms_postfix = 2131100062;
        public static final int found_new_ersion = 2131099946;
        public static final int gallery_support_photoshare_permission_desc = 2131099895;
        public static final int gallery_support_photoshare_permission_label = 2131099894;
        public static final int guid_alert_new = 2131100019;

        public static final int guid_alert_pad_new = 2131100020;

        public static final int have_autobackup_running1 = 2131100078;
        public static final int have_download_str = 2131100026;
        public static final int headpic = 2131100018;
        public static final int huaweicloudcom = 2131099896;
        public static final int huaweicloudcom_new = 2131100138;
        public static final int inte_dlg_dlg_tip = 2131100056;
        public static final int intelligence_str = 2131100011;
        public static final int intelligence_str_actionbar = 2131100084;
        public static final int local_changenum = 2131100058;
        public static final int localdata_show = 2131100016;
        public static final int localtocloud_confirm_msg = 2131100112;

        public static final int localtocloud_dlg_tip_new = 2131100082;

        public static final int localtocloud_str = 2131100012;
        public static final int localtocloud_str_actionbar = 2131100085;
        public static final int menu_checkVersion = 2131099943;
        public static final int menu_help = 2131099944;
        public static final int more_cloud_settings = 2131100147;
        public static final int more_cloudservice_title = 2131099979;

        public static final int moreversion_new1 = 2131100021;

        public static final int noEnoughSpace = 2131099955;
        public static final int no_browser = 2131099968;
        public static final int no_btn_txt = 2131100090;
        public static final int no_cloud_backup = 2131100068;
        public static final int no_localdevice_str2 = 2131100079;
        public static final int no_powerdown_str = 2131099997;
        public static final int not_open = 2131100164;
        public static final int notify_delete_msg = 2131100111;
        public static final int pad_findback_title = 2131100002;
        public static final int pad_finder_address = 2131099994;
        public static final int pad_finder_address_new = 2131100154;
        public static final int pad_finder_alert = 2131099990;
        public static final int pad_finder_on_alert = 2131099992;
        public static final int pcard_storage_noenough = 2131100076;
        public static final int permission_launcher_activity = 2131099975;
        public static final int permission_loginService = 2131099978;
        public static final int permission_startupguide = 2131099977;
        public static final int phone_findback_title = 2131099956;
        public static final int phone_finder_address = 2131099993;
        public static final int phone_finder_address_new = 2131100153;
        public static final int phone_finder_alert = 2131099986;
        public static final int phone_finder_on_alert = 2131099991;
        public static final int phonefinder_alert = 2131100133;
        public static final int phonefinder_alert_new = 2131100158;
        public static final int phonefinder_alert_wifi = 2131100134;
        public static final int phonefinder_alert_wifi_new = 2131100159;
        public static final int phonefinder_device_deleted_tips = 2131100063;
        public static final int phonefinder_first_open_tips_four = 2131100065;

        public static final int phonefinder_first_open_tips_four_wifi = 2131100066;

        public static final int phonefinder_open_failed_tips = 2131100064;
        public static final int photo_stream_low = 2131099957;
        public static final int photo_stream_title = 2131099958;
        public static final int privacy_protect_title_new = 2131100100;
        public static final int processing_cancel_wait = 2131100095;
        public static final int query_cloud = 2131099961;
        public static final int read_syncstate = 2131099898;
        public static final int receive_contactsyncfinish_broadcast = 2131099897;
        public static final int remote_control = 2131099988;
        public static final int retry = 2131099972;
        public static final int sdcard_storage_noenough = 2131100075;
        public static final int setting_about_new = 2131100115;
        public static final int setting_general_title = 2131099937;
        public static final int setting_manager = 2131100051;
        public static final int setting_other = 2131100009;
        public static final int setting_space = 2131100052;
        public static final int share_cloud_photo = 2131099969;
        public static final int singleacc_delphotoinfo = 2131099974;
        public static final int skip = 2131100054;
        public static final int start_and_continue = 2131100163;
        public static final int start_huawei_cloud = 2131100008;
        public static final int start_pad_finder = 2131099985;
        public static final int start_phone_finder = 2131099984;
        public static final int start_service_tip = 2131100101;
        public static final int startupguide_service_tip = 2131100053;
        public static final int suggest_too_long = 2131099962;
        public static final int suggetion_activity_online = 2131100135;
        public static final int sync_cancel_str = 2131100087;
        public static final int sync_contact_title = 2131100055;
        public static final int sync_error = 2131099941;
        public static final int sync_opration_sucesstip1 = 2131100057;
        public static final int synccontact_actionbar_str = 2131100104;
        public static final int syncing = 2131100098;

        public static final int syncing_m = 2131100114;

        public static final int sys_media_switch_close = 2131099982;
        public static final int sys_media_switch_open = 2131099981;
        public static final int terms_title = 2131099971;

         public static final int third_alert = 2131100165;

        public static final int third_open_alert = 2131100166;

        public static final int updateLater = 2131099950;
        public static final int updateNow = 2131099949;
        public static final int update_choose = 2131099940;
        public static final int update_details = 2131099947;
        public static final int update_remind = 2131099945;
        public static final int updating = 2131099951;
        public static final int upload_everyday = 2131100041;
        public static final int upload_everyday_new = 2131100126;
        public static final int upload_everyday_newmsg = 2131100155;
        public static final int upload_flucurent = 2131100044;
        public static final int upload_notepad_res = 2131099999;
        public static final int upload_sevenday = 2131100043;
        public static final int upload_sevenday_new = 2131100128;
        public static final int upload_sevenday_newmsg = 2131100157;
        public static final int upload_threeday = 2131100042;
        public static final int upload_threeday_new = 2131100127;
        public static final int upload_threeday_newmsg = 2131100156;
        public static final int upload_tip_wifi = 2131100131;
        public static final int user_closeremind = 2131099976;
        public static final int user_permission_ok = 2131099996;
        public static final int waiting_tip = 2131099973;
        public static final int yes_btn_txt = 2131100089;
    }

    /**
     * These attribute IDs run without gaps from 0x7f010000 to 0x7f010018, in the same order as the
     * names listed, with one distinct value per name.
     */
    public static final class attr {
        public static final int titleText = 0x7f010000;
        public static final int fortune = 0x7f010001;
        public static final int layoutid = 0x7f010002;
        public static final int childcount = 0x7f010003;
        public static final int roundBgColor = 0x7f010004;
        public static final int roundProgressColor = 0x7f010005;
        public static final int strokeWidth = 0x7f010006;
        public static final int bigTextColor = 0x7f010007;
        public static final int smallTextColor = 0x7f010008;
        public static final int bigTextSize = 0x7f010009;
        public static final int smallTextSize = 0x7f01000a;
        public static final int textMarginTop = 0x7f01000b;
        public static final int max = 0x7f01000c;
        public static final int radius = 0x7f01000d;
        public static final int textIsDisplayable = 0x7f01000e;
        public static final int style = 0x7f01000f;
        public static final int panelHeight = 0x7f010010;
        public static final int showShadow = 0x7f010011;
        public static final int panelMarginTop = 0x7f010012;
        public static final int shadowHeight = 0x7f010013;
        public static final int paralaxOffset = 0x7f010014;
        public static final int flingVelocity = 0x7f010015;
        public static final int fadeColor = 0x7f010016;
        public static final int dragView = 0x7f010017;
        /**
         * overlay is the last entry, 0x18 = 24, which gives 25 IDs counting from zero.
         */
        public static final int overlay = 0x7f010018;
    }

    /**
     * IDs here run from 0x7f020000 to 0x7f0200e9 with no gaps. The listing order does not follow them,
     * so look up each name rather than assume its neighbour has the next value.
     */
    public static final class drawable {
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

    /**
     * Resource IDs for layout files, one field per layout, generated from the resource table. Each
     * value follows the platform scheme 0xPPTTEEEE: a package byte, a type byte, then an entry index.
     * Every entry here has package 0x7F (the app's own) and type 0x03, so the entries differ only in
     * the low 16 bits. These are compile-time int constants, so javac copies their values into every
     * class that reads them. A changed ID only reaches callers that are recompiled, and a stale caller
     * inflates whatever layout now holds its old number.
     */
    public static final class layout {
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

    /**
     * One id per XML resource; code should refer to these by name.
     */
    public static final class xml {
        public static final int appinfo = 2130968576;
        public static final int base_syncadapter_contacts = 2130968577;
        public static final int national_code = 2130968578;
        public static final int phonefinder_device_admin_policies = 2130968579;
        public static final int preferences = 2130968580;
        public static final int usesdk_packagename = 2130968581;
    }

    /**
     * Type 0x07. 2131165184 is 0x7F070000, the only raw entry, at index 0.
     */
    public static final class raw {
        public static final int phonefinder_alarm_audio = 2131165184;
    }

    /**
     * Listing order is not ID order: backup_period holds the lowest entry, 0x7f080000.
     */
    public static final class array {
        public static final int CS_EmailSuffix = 0x7f080003;
        public static final int CS_country = 0x7f080001;
        public static final int CS_national_code = 0x7f080002;
        public static final int backup_period = 0x7f080000;
    }

    /**
     * Every field is a compile-time constant, so any class that reads one keeps its own copy. A
     * changed value here reaches those classes only when they are recompiled.
     */
    public static final class color {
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

    public static final class bool {
        /**
         * This is only an ID; the boolean it selects is looked up at run time.
         */
        public static final int config_land_capable = 0x7f0c0000;
    }

    /**
     * Plural resources, type 0x0C. The fields are in alphabetical order but the IDs follow entry
     * order. order_detail_upgrade is 0x7F0C0000, entry 0, and contact_restore_part_suc is entry 9.
     */
    public static final class plurals {
        public static final int cloudbackup_some_records = 2131492866;
        public static final int contact_delete_part_suc = 2131492872;
        public static final int contact_restore_part_suc = 2131492873;
        public static final int delete_contact_success = 2131492868;
        public static final int order_detail_in_table = 2131492865;
        public static final int order_detail_upgrade = 2131492864;
        public static final int reduction_to_cloud_alert = 2131492870;
        public static final int reduction_to_cloud_result = 2131492871;
        public static final int save_contact_fail_alert = 2131492869;
        public static final int save_contact_success = 2131492867;
    }

    /**
     * Style IDs, type 0x0D. The IDs are not in alphabetical order. AppBaseTheme, 2131558400 =
     * 0x7F0D0000, is entry 0, and hwpay_progressbar_style_small, 2131558450, is entry 50, so the 51
     * styles fill indexes 0 to 50. XML references to these styles are resolved by name at build time.
     * Java callers inline the number, so an older class file keeps the old value until it is rebuilt.
     */
    public static final class style {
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

    /**
     * Each int array lists attribute ids, and each matching constant is a position in that array, not
     * an id.
     */
    public static final class styleable {
        /**
         * DynamicLinearView_childcount = 3 selects the fourth entry here, so reordering the array
         * shifts every index that points into it.
         */
        public static final int[] DynamicLinearView = {2130771968, 2130771969, 2130771970, 2130771971};
        public static final int DynamicLinearView_childcount = 3;
        public static final int DynamicLinearView_fortune = 1;
        public static final int DynamicLinearView_layoutid = 2;
        public static final int DynamicLinearView_titleText = 0;
        /**
         * Twelve entries, so valid RoundProgressBar indices run 0 to 11.
         */
        public static final int[] RoundProgressBar = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
                2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
        public static final int RoundProgressBar_bigTextColor = 3;
        public static final int RoundProgressBar_bigTextSize = 5;
        public static final int RoundProgressBar_max = 8;
        public static final int RoundProgressBar_radius = 9;
        public static final int RoundProgressBar_roundBgColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_smallTextColor = 4;
        public static final int RoundProgressBar_smallTextSize = 6;
        public static final int RoundProgressBar_strokeWidth = 2;
        public static final int RoundProgressBar_style = 11;
        public static final int RoundProgressBar_textIsDisplayable = 10;
        public static final int RoundProgressBar_textMarginTop = 7;
        /**
         * Nine entries, so valid SlidingUpPanelLayout indices run 0 to 8.
         */
        public static final int[] SlidingUpPanelLayout = {2130771984, 2130771985, 2130771986, 2130771987, 2130771988,
                2130771989, 2130771990, 2130771991, 2130771992};
        public static final int SlidingUpPanelLayout_dragView = 7;
        public static final int SlidingUpPanelLayout_fadeColor = 6;
        public static final int SlidingUpPanelLayout_flingVelocity = 5;
        public static final int SlidingUpPanelLayout_overlay = 8;
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_panelMarginTop = 2;
        public static final int SlidingUpPanelLayout_paralaxOffset = 4;
        public static final int SlidingUpPanelLayout_shadowHeight = 3;
        public static final int SlidingUpPanelLayout_showShadow = 1;
    }
}
