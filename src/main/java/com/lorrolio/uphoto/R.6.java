package com.lorrolio.uphoto;

public final class R {
    public static final class ViewIds {
        public static final int tv_size = 2131298110;
        public static final int tv_space = 2131298111;
        public static final int tv_space_used = 2131298112;
        public static final int tv_storage = 2131298113;
        public static final int tv_subtitle = 2131298114;
        public static final int tv_surplus_times = 2131298115;
        public static final int tv_surplus_times_lab = 2131298116;
        public static final int tv_time = 2131298118;
        public static final int tv_time_lab = 2131298119;
        public static final int tv_time_start = 2131298120;
        public static final int tv_title = 2131298121;
        public static final int tv_top = 2131298122;
        public static final int tv_ui_cancel = 2131298124;
        public static final int tv_ui_confirm = 2131298125;
        public static final int tv_ui_title = 2131298126;
        public static final int tv_update = 2131298127;
        public static final int tv_update_close = 2131298128;
        public static final int tv_update_content = 2131298129;
        public static final int tv_update_name = 2131298130;
        public static final int tv_update_update = 2131298131;
        public static final int tv_upload = 2131298132;
        public static final int tv_url = 2131298133;
        public static final int tv_use_times = 2131298134;
        public static final int tv_username = 2131298135;
        public static final int tv_video_normal = 2131298136;
        public static final int tv_vip = 2131298137;
        public static final int tv_vip_open = 2131298138;
        public static final int tv_vip_renew = 2131298139;
        public static final int tv_vip_title = 2131298140;
        public static final int tv_wait_lab = 2131298141;
        public static final int tv_wait_message = 2131298142;
        public static final int tv_warn = 2131298143;
        public static final int tv_week = 2131298144;
        public static final int tv_why = 2131298145;
        public static final int tv_withdrawn = 2131298146;
        public static final int tv_year = 2131298147;
        public static final int vQualityAiDim = 2131298175;
        public static final int vXiaoYingDim = 2131298176;
        public static final int v_ui_line = 2131298177;
        public static final int vertical = 2131298178;
        public static final int videoMenuView = 2131298180;
        public static final int videoPlayer = 2131298181;
        public static final int videoRecyclerView = 2131298182;
        public static final int view = 2131298185;
        public static final int viewSelected = 2131298187;
        public static final int viewTabCropIndicator = 2131298188;
        public static final int viewTabRotateIndicator = 2131298189;
        public static final int view_first_item = 2131298191;
        public static final int vp_address_pager = 2131298203;
        public static final int wave = 2131298205;
        public static final int webViewQualityAiH5 = 2131298207;
        public static final int webViewXiaoYingAi = 2131298208;
        public static final int week = 2131298210;
        public static final int welcome_background = 2131298211;
        public static final int xiaoYingAiPanel = 2131298227;
        public static final int year = 2131298231;
        public static final int zoomContainer = 2131298232;

        private ViewIds() {
        }
    }

    public static final class integer {
        public static final int animation_default_duration = 2131361798;
        public static final int window_anim_duration = 2131361868;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131492909;
        public static final int activity_account_safe = 2131492910;
        public static final int activity_action_calendar = 2131492911;
        public static final int activity_ai_material = 2131492912;
        public static final int activity_ai_material_pick = 2131492913;
        public static final int activity_allow_upload_photo_num_zero_warning = 2131492914;
        public static final int activity_binding_phone = 2131492915;
        public static final int activity_camera_adapter = 2131492916;
        public static final int activity_camera_appointment = 2131492917;
        public static final int activity_camera_connect_guide = 2131492918;
        public static final int activity_camera_connect_status = 2131492919;
        public static final int activity_camera_error = 2131492920;
        public static final int activity_coupon_list = 2131492921;
        public static final int activity_crash = 2131492922;
        public static final int activity_create_photo_live = 2131492923;
        public static final int activity_create_video_live = 2131492924;
        public static final int activity_customer_service = 2131492925;
        public static final int activity_feedback = 2131492927;
        public static final int activity_fragment = 2131492928;
        public static final int activity_ftp_upload = 2131492929;
        public static final int activity_guide = 2131492930;
        public static final int activity_horizontal_screen_push = 2131492931;
        public static final int activity_live_distribute = 2131492932;
        public static final int activity_live_push_end = 2131492933;
        public static final int activity_live_search = 2131492934;
        public static final int activity_local_upload = 2131492935;
        public static final int activity_local_upload_v2 = 2131492936;
        public static final int activity_local_video_player = 2131492937;
        public static final int activity_login_fast = 2131492938;
        public static final int activity_login_forget_password = 2131492939;
        public static final int activity_login_password = 2131492940;
        public static final int activity_login_phone = 2131492941;
        public static final int activity_main = 2131492942;
        public static final int activity_message_action = 2131492943;
        public static final int activity_message_live = 2131492944;
        public static final int activity_message_notice = 2131492945;
        public static final int activity_message_system = 2131492946;
        public static final int activity_my_coupon_list = 2131492947;
        public static final int activity_my_order_list = 2131492948;
        public static final int activity_order_details = 2131492950;
        public static final int activity_otg_upload = 2131492951;
        public static final int activity_pay_details = 2131492952;
        public static final int activity_pay_success = 2131492953;
        public static final int activity_photo_compose = 2131492954;
        public static final int activity_photo_edit = 2131492955;
        public static final int activity_photo_preview = 2131492956;
        public static final int activity_photos_manager = 2131492957;
        public static final int activity_photos_manager_photo_preview = 2131492958;
        public static final int activity_qr_code_edit = 2131492961;
        public static final int activity_raw_storage_warning = 2131492962;
        public static final int activity_sd_card_upload = 2131492963;
        public static final int activity_setting = 2131492964;
        public static final int activity_sony_photo_preview = 2131492965;
        public static final int activity_splash = 2131492966;
        public static final int activity_storage_manage = 2131492967;
        public static final int activity_test_01 = 2131492968;
        public static final int activity_upload_result = 2131492969;
        public static final int activity_url_compose_download = 2131492970;
        public static final int activity_use_list = 2131492971;
        public static final int activity_user_storage_warning = 2131492972;
        public static final int activity_username = 2131492973;
        public static final int activity_vertical_screen_push = 2131492974;
        public static final int activity_vip_details_list = 2131492975;
        public static final int activity_wxenter = 2131492976;
        public static final int activity_x5_brower_customer_service = 2131492977;
        public static final int activity_x5_browser = 2131492978;
        public static final int activity_x5_browser_white = 2131492979;
        public static final int adapter_account = 2131492980;
        public static final int adapter_account_manager = 2131492981;
        public static final int adapter_account_manager_foot = 2131492982;
        public static final int adapter_address_country = 2131492983;
        public static final int adapter_album_dialog = 2131492984;
        public static final int adapter_calendar_action_live = 2131492985;
        public static final int adapter_company = 2131492986;
        public static final int adapter_coupon_list_available = 2131492987;
        public static final int adapter_coupon_list_no_available = 2131492988;
        public static final int adapter_create_live_photo = 2131492989;
        public static final int adapter_create_live_video = 2131492990;
        public static final int adapter_door_first = 2131492991;
        public static final int adapter_door_second = 2131492992;
        public static final int adapter_edit_photo = 2131492993;
        public static final int adapter_fast_upload_photo = 2131492994;
        public static final int adapter_fast_upload_video = 2131492995;
        public static final int adapter_feedback_camera = 2131492996;
        public static final int adapter_feedback_image = 2131492997;
        public static final int adapter_home_case_list = 2131492998;
        public static final int adapter_item_dialog = 2131492999;
        public static final int adapter_live_more = 2131493000;
        public static final int adapter_live_push_url = 2131493001;
        public static final int adapter_menu_list = 2131493002;
        public static final int adapter_menu_list_item = 2131493003;
        public static final int adapter_menu_list_lab = 2131493004;
        public static final int adapter_message = 2131493005;
        public static final int adapter_message_action = 2131493006;
        public static final int adapter_message_action_live = 2131493007;
        public static final int adapter_message_notice = 2131493008;
        public static final int adapter_message_setting = 2131493009;
        public static final int adapter_move_album_dialog = 2131493010;
        public static final int adapter_my_coupon = 2131493011;
        public static final int adapter_my_item = 2131493012;
        public static final int adapter_my_order = 2131493013;
        public static final int adapter_otg_cache_file = 2131493014;
        public static final int adapter_otg_photo_preview = 2131493015;
        public static final int adapter_photo_date = 2131493016;
        public static final int adapter_photo_live = 2131493017;
        public static final int adapter_photo_preview = 2131493018;
        public static final int adapter_push_comment = 2131493019;
        public static final int adapter_push_comment_enter = 2131493020;
        public static final int adapter_push_comment_gg = 2131493021;
        public static final int adapter_push_comment_hb = 2131493022;
        public static final int adapter_push_comment_lw = 2131493023;
        public static final int adapter_push_comment_other = 2131493024;
        public static final int adapter_push_comment_zs = 2131493025;
        public static final int adapter_remind_actions_invalid_item = 2131493026;
        public static final int adapter_remind_actions_item = 2131493027;
        public static final int adapter_share_item = 2131493028;
        public static final int adapter_storage_live = 2131493029;
        public static final int adapter_upload_failed = 2131493030;
        public static final int adapter_upload_one = 2131493031;
        public static final int adapter_upload_photo_model = 2131493032;
        public static final int adapter_upload_photo_model_otg = 2131493033;
        public static final int adapter_upload_photo_res = 2131493034;
        public static final int adapter_upload_setting_dialog = 2131493035;
        public static final int adapter_upload_success = 2131493036;
        public static final int adapter_upload_three = 2131493037;
        public static final int adapter_upload_time = 2131493038;
        public static final int adapter_upload_two = 2131493039;
        public static final int adapter_upload_type_dialog = 2131493040;
        public static final int adapter_use_list = 2131493041;
        public static final int adapter_video_live = 2131493042;
        public static final int adapter_vip_card = 2131493043;
        public static final int dialog_add_album = 2131493069;
        public static final int dialog_address = 2131493070;
        public static final int dialog_ai_action = 2131493071;
        public static final int dialog_ai_material_album = 2131493072;
        public static final int dialog_ai_material_free = 2131493073;
        public static final int dialog_authentication_other = 2131493074;
        public static final int dialog_auto_clean_cache = 2131493075;
        public static final int dialog_bottom_door = 2131493076;
        public static final int dialog_bottom_selecter = 2131493077;
        public static final int dialog_comment_two_button = 2131493078;
        public static final int dialog_comment_two_button_v2 = 2131493079;
        public static final int dialog_create_times_live = 2131493080;
        public static final int dialog_custom_push_url = 2131493081;
        public static final int dialog_debug_upgrade = 2131493082;
        public static final int dialog_fast_upload = 2131493083;
        public static final int dialog_free_live_expire = 2131493084;
        public static final int dialog_free_live_upgrade = 2131493085;
        public static final int dialog_ftp_connect = 2131493086;
        public static final int dialog_h5_verify_code = 2131493087;
        public static final int dialog_hint = 2131493088;
        public static final int dialog_input = 2131493089;
        public static final int dialog_invitation = 2131493090;
        public static final int dialog_invitation_code = 2131493091;
        public static final int dialog_kwai_social = 2131493092;
        public static final int dialog_live_album = 2131493093;
        public static final int dialog_live_create_choose = 2131493094;
        public static final int dialog_live_delay_confirm = 2131493095;
        public static final int dialog_live_distribute_time = 2131493096;
        public static final int dialog_live_mode = 2131493097;
        public static final int dialog_live_more = 2131493098;
        public static final int dialog_live_parameter = 2131493099;
        public static final int dialog_live_photo_more = 2131493100;
        public static final int dialog_live_scene = 2131493101;
        public static final int dialog_live_upgrade = 2131493102;
        public static final int dialog_message = 2131493103;
        public static final int dialog_message_with_checkbox = 2131493104;
        public static final int dialog_msg_confirm = 2131493105;
        public static final int dialog_otg_one_key_upload = 2131493106;
        public static final int dialog_pay_type = 2131493107;
        public static final int dialog_photo_edit_batch_apply = 2131493108;
        public static final int dialog_photo_edit_finish = 2131493109;
        public static final int dialog_photo_edit_source = 2131493110;
        public static final int dialog_photo_move_album = 2131493111;
        public static final int dialog_photo_process_settings = 2131493112;
        public static final int dialog_photo_some_time = 2131493113;
        public static final int dialog_photo_withdrawn = 2131493114;
        public static final int dialog_push_setting = 2131493116;
        public static final int dialog_qr_code = 2131493117;
        public static final int dialog_qr_logo_source = 2131493118;
        public static final int dialog_read_photos = 2131493119;
        public static final int dialog_read_photos_num = 2131493120;
        public static final int dialog_realname = 2131493121;
        public static final int dialog_recruit = 2131493122;
        public static final int dialog_remind_time = 2131493123;
        public static final int dialog_safe = 2131493124;
        public static final int dialog_share = 2131493125;
        public static final int dialog_storage_delete_image_des = 2131493126;
        public static final int dialog_storage_delete_warning = 2131493127;
        public static final int dialog_storage_full = 2131493128;
        public static final int dialog_store_delay = 2131493129;
        public static final int dialog_ui = 2131493130;
        public static final int dialog_update = 2131493131;
        public static final int dialog_upload_card_setting = 2131493132;
        public static final int dialog_upload_photo_default_setting = 2131493133;
        public static final int dialog_upload_photo_menu_common = 2131493134;
        public static final int dialog_upload_photo_setting_otg = 2131493135;
        public static final int dialog_upload_video_default_setting = 2131493136;
        public static final int dialog_upload_video_setting = 2131493137;
        public static final int dialog_user_task = 2131493138;
        public static final int dialog_vip_update = 2131493139;
        public static final int dialog_wait = 2131493140;
        public static final int dialog_wechat_push_url = 2131493141;
        public static final int dialog_yhq = 2131493142;
        public static final int fragment_account_manager = 2131493143;
        public static final int fragment_action_detail = 2131493144;
        public static final int fragment_app_setting = 2131493145;
        public static final int fragment_authentication = 2131493146;
        public static final int fragment_data_center = 2131493147;
        public static final int fragment_ftp_upload = 2131493148;
        public static final int fragment_ftp_upload_success = 2131493149;
        public static final int fragment_home = 2131493150;
        public static final int fragment_home_case_list = 2131493151;
        public static final int fragment_live = 2131493152;
        public static final int fragment_live_flow_use_list = 2131493153;
        public static final int fragment_live_list = 2131493154;
        public static final int fragment_local_upload = 2131493155;
        public static final int fragment_local_upload_failed = 2131493156;
        public static final int fragment_local_uploading = 2131493157;
        public static final int fragment_message = 2131493158;
        public static final int fragment_message_setting = 2131493159;
        public static final int fragment_my = 2131493160;
        public static final int fragment_my_coupon_list = 2131493161;
        public static final int fragment_my_order_list = 2131493162;
        public static final int fragment_otg_cache_lib = 2131493163;
        public static final int fragment_otg_upload = 2131493164;
        public static final int fragment_password_modify = 2131493165;
        public static final int fragment_phone_modify_step_one = 2131493166;
        public static final int fragment_phone_modify_step_two = 2131493167;
        public static final int fragment_photos = 2131493168;
        public static final int fragment_quality_ai_h5_web = 2131493169;
        public static final int fragment_recruit = 2131493170;
        public static final int fragment_remind_actions = 2131493171;
        public static final int fragment_sd_card_upload = 2131493172;
        public static final int fragment_upload_failed = 2131493173;
        public static final int fragment_upload_success = 2131493174;
        public static final int fragment_use_list = 2131493175;
        public static final int fragment_user_info = 2131493176;
        public static final int fragment_work = 2131493177;
        public static final int fragment_x5_browser = 2131493178;
        public static final int fragment_xiaoying_ai_web = 2131493179;
        public static final int item_ai_material_album = 2131493183;
        public static final int item_ai_material_pick = 2131493184;
        public static final int item_ai_material_recent = 2131493185;
        public static final int item_compose_ratio = 2131493186;
        public static final int item_compose_rotate_tool = 2131493187;
        public static final int item_filter_apply_last = 2131493190;
        public static final int item_filter_preset = 2131493191;
        public static final int item_filter_preset_placeholder = 2131493192;
        public static final int item_photo_edit_page = 2131493194;
        public static final int item_tune_tool = 2131493195;
        public static final int layout_action_item_home = 2131493196;
        public static final int layout_animation = 2131493197;
        public static final int layout_basepickerview = 2131493198;
        public static final int layout_camera_model = 2131493199;
        public static final int layout_cameraman = 2131493200;
        public static final int layout_download_all_success = 2131493201;
        public static final int layout_drop_down_menu = 2131493202;
        public static final int layout_fastscroller_popup = 2131493203;
        public static final int layout_fastscroller_track_thumb = 2131493204;
        public static final int layout_ftp_empty_view = 2131493205;
        public static final int layout_live_list_head = 2131493206;
        public static final int layout_live_top = 2131493207;
        public static final int layout_menu_confirm = 2131493208;
        public static final int layout_network = 2131493209;
        public static final int layout_order_list_head = 2131493210;
        public static final int layout_otg_drop_down_menu = 2131493211;
        public static final int layout_otg_empty_view = 2131493212;
        public static final int layout_otg_tab = 2131493213;
        public static final int layout_photographer = 2131493214;
        public static final int layout_picker_view_topbar = 2131493215;
        public static final int layout_push_comment_view = 2131493216;
        public static final int layout_push_exit_pause_view = 2131493217;
        public static final int layout_push_live_flow_warn = 2131493218;
        public static final int layout_push_more_view = 2131493219;
        public static final int layout_quality_ai_h5_panel = 2131493220;
        public static final int layout_quick_view_load_more = 2131493221;
        public static final int layout_screen_push_info = 2131493222;
        public static final int layout_screen_push_setting = 2131493223;
        public static final int layout_space = 2131493224;
        public static final int layout_status_widget = 2131493225;
        public static final int layout_stenographer = 2131493226;
        public static final int layout_stripe_progress_bar = 2131493227;
        public static final int layout_upload_bar = 2131493228;
        public static final int layout_upload_photo_process_entry = 2131493229;
        public static final int layout_vip_card_item = 2131493230;
        public static final int layout_week = 2131493231;
        public static final int layout_xiaoying_ai_panel = 2131493232;
        public static final int pickerview_custom_time = 2131493293;
        public static final int pickerview_options = 2131493294;
        public static final int pickerview_time = 2131493295;
        public static final int pickerview_time_user = 2131493296;
        public static final int pop_my_drawer = 2131493298;
        public static final int popup_account_list = 2131493299;
        public static final int popup_chart = 2131493300;
        public static final int popup_common_why = 2131493301;
        public static final int popup_create = 2131493302;
        public static final int popup_data_center = 2131493303;
        public static final int popup_list_stytle = 2131493304;
        public static final int popup_live_setting = 2131493305;
        public static final int popup_upload_more = 2131493306;
        public static final int popup_vip_banner_card = 2131493307;
        public static final int view_photo_preview_ai_assistant = 2131493359;
        public static final int view_photo_preview_ai_xiaoying = 2131493360;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_tab_main = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_216 = 2131689473;

        private mipmap() {
        }
    }

    public static final class plurals {
        public static final int minutes = 2131755008;

        private plurals() {
        }
    }

    public static final class raw {
        public static final int anim_loading = 2131820544;
        public static final int anim_wait_loading = 2131820545;
        public static final int anim_waiting = 2131820546;
        public static final int data_province = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static final int address_title = 2131886125;
        public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131886126;
        public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886127;
        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131886128;
        public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131886129;
    }
}
