package com.lorrolio.uphoto;

/**
 * Generated resource IDs for strings, styles, styleable attribute groups and XML resources.
 */
public final class R {
    public static final class string {
        private string() {}

        public static final int otg_mark_label_fallback = 2131886784;
        public static final int otg_mark_label_protect = 2131886785;
        public static final int otg_mark_label_rating = 2131886786;
        public static final int otg_mark_word_protect = 2131886787;
        public static final int otg_mark_word_rating = 2131886788;
        public static final int otg_media_photo = 2131886789;
        public static final int otg_media_video = 2131886790;
        public static final int otg_offline_cache_prompt = 2131886791;
        public static final int otg_reread_pending_upload_message = 2131886792;
        public static final int otg_toast_all_uploaded = 2131886793;
        public static final int otg_toast_cache_expired = 2131886794;
        public static final int otg_toast_camera_not_connected = 2131886795;
        public static final int otg_toast_connecting = 2131886796;
        public static final int otg_toast_edit_blocked = 2131886797;
        public static final int otg_toast_mark_scan_empty = 2131886798;
        public static final int otg_toast_mark_scan_running = 2131886799;
        public static final int otg_toast_no_original = 2131886800;
        public static final int otg_toast_no_partition = 2131886801;
        public static final int otg_toast_not_connected = 2131886802;
        public static final int otg_toast_queue_adding = 2131886803;
        public static final int otg_today_prefix = 2131886804;
        public static final int otg_upload_alert_raw_format = 2131886805;
        public static final int otg_usb_disconnect_title = 2131886806;
        public static final int photo_compose_based_on_original = 2131886812;
        public static final int photo_compose_confirm_failed = 2131886813;
        public static final int photo_compose_crop = 2131886814;
        public static final int photo_compose_flip_h = 2131886815;
        public static final int photo_compose_flip_v = 2131886816;
        public static final int photo_compose_ratio_16_9 = 2131886817;
        public static final int photo_compose_ratio_1_1 = 2131886818;
        public static final int photo_compose_ratio_2_3 = 2131886819;
        public static final int photo_compose_ratio_3_2 = 2131886820;
        public static final int photo_compose_ratio_3_4 = 2131886821;
        public static final int photo_compose_ratio_4_3 = 2131886822;
        public static final int photo_compose_ratio_9_16 = 2131886823;
        public static final int photo_compose_ratio_free = 2131886824;
        public static final int photo_compose_ratio_original = 2131886825;
        public static final int photo_compose_reset = 2131886826;
        public static final int photo_compose_rotate = 2131886827;
        public static final int photo_compose_rotate_left = 2131886828;
        public static final int photo_compose_rotate_right = 2131886829;
        public static final int photo_compose_saved_gallery = 2131886830;
        public static final int photo_detail_sharpen = 2131886831;
        public static final int photo_detail_vignette = 2131886832;
        public static final int photo_edit_all = 2131886833;
        public static final int photo_edit_apply_last_empty = 2131886834;
        public static final int photo_edit_apply_last_params = 2131886835;
        public static final int photo_edit_batch_confirm = 2131886836;
        public static final int photo_edit_batch_empty = 2131886837;
        public static final int photo_edit_batch_need_select = 2131886838;
        public static final int photo_edit_batch_select_all = 2131886839;
        public static final int photo_edit_batch_selected_count = 2131886840;
        public static final int photo_edit_batch_skip = 2131886841;
        public static final int photo_edit_batch_subtitle = 2131886842;
        public static final int photo_edit_batch_sync_new = 2131886843;
        public static final int photo_edit_batch_title = 2131886844;
        public static final int photo_edit_camera_not_connected = 2131886845;
        public static final int photo_edit_coming_soon = 2131886846;
        public static final int photo_edit_compare = 2131886847;
        public static final int photo_edit_continue = 2131886848;
        public static final int photo_edit_entry = 2131886849;
        public static final int photo_edit_exit_dont_show_today = 2131886850;
        public static final int photo_edit_exit_message = 2131886851;
        public static final int photo_edit_exit_title = 2131886852;
        public static final int photo_edit_finish = 2131886853;
        public static final int photo_edit_finish_continue = 2131886854;
        public static final int photo_edit_finish_save_only = 2131886855;
        public static final int photo_edit_finish_save_only_desc = 2131886856;
        public static final int photo_edit_finish_save_publish = 2131886857;
        public static final int photo_edit_finish_save_publish_desc = 2131886858;
        public static final int photo_edit_finish_title = 2131886859;
        public static final int photo_edit_joined_queue = 2131886860;
        public static final int photo_edit_load_failed = 2131886861;
        public static final int photo_edit_local_updated_reupload = 2131886862;
        public static final int photo_edit_original_missing = 2131886863;
        public static final int photo_edit_photo_info = 2131886864;
        public static final int photo_edit_quality_no_change = 2131886865;
        public static final int photo_edit_quality_replace_confirm_message = 2131886866;
        public static final int photo_edit_quality_replace_confirm_ok = 2131886867;
        public static final int photo_edit_quality_replace_confirm_title = 2131886868;
        public static final int photo_edit_quality_replace_success = 2131886869;
        public static final int photo_edit_quality_source_failed = 2131886870;
        public static final int photo_edit_raw_unsupported = 2131886871;
        public static final int photo_edit_reset_all = 2131886872;
        public static final int photo_edit_reupload = 2131886873;
        public static final int photo_edit_save = 2131886874;
        public static final int photo_edit_save_failed = 2131886875;
        public static final int photo_edit_save_success = 2131886876;
        public static final int photo_edit_saving = 2131886877;
        public static final int photo_edit_source_cancel = 2131886878;
        public static final int photo_edit_source_title = 2131886879;
        public static final int photo_edit_source_use_original = 2131886880;
        public static final int photo_edit_source_use_original_desc = 2131886881;
        public static final int photo_edit_source_use_saved = 2131886882;
        public static final int photo_edit_source_use_saved_desc = 2131886883;
        public static final int photo_edit_status_failed = 2131886884;
        public static final int photo_edit_status_unuploaded = 2131886885;
        public static final int photo_edit_status_uploaded = 2131886886;
        public static final int photo_edit_status_uploading = 2131886887;
        public static final int photo_edit_status_waiting = 2131886888;
        public static final int photo_edit_tab_beauty = 2131886889;
        public static final int photo_edit_tab_creative = 2131886890;
        public static final int photo_edit_tab_crop = 2131886891;
        public static final int photo_edit_tab_details = 2131886892;
        public static final int photo_edit_tab_download = 2131886893;
        public static final int photo_edit_tab_filter = 2131886894;
        public static final int photo_edit_tab_tune = 2131886895;
        public static final int photo_edit_upload = 2131886896;
        public static final int photo_edit_video_unsupported = 2131886897;
        public static final int photo_edit_withdraw = 2131886898;
        public static final int photo_filter_black_white = 2131886899;
        public static final int photo_filter_clear = 2131886900;
        public static final int photo_filter_cold = 2131886901;
        public static final int photo_filter_film = 2131886902;
        public static final int photo_filter_natural = 2131886903;
        public static final int photo_filter_original = 2131886904;
        public static final int photo_filter_portrait = 2131886905;
        public static final int photo_filter_warm = 2131886906;
        public static final int photo_tune_brightness = 2131886907;
        public static final int photo_tune_color_balance = 2131886908;
        public static final int photo_tune_contrast = 2131886909;
        public static final int photo_tune_exposure = 2131886910;
        public static final int photo_tune_highlights = 2131886911;
        public static final int photo_tune_levels = 2131886912;
        public static final int photo_tune_saturation = 2131886913;
        public static final int photo_tune_shadows = 2131886914;
        public static final int photo_tune_temperature = 2131886915;
        public static final int photo_tune_tint = 2131886916;
        public static final int photo_tune_vibrance = 2131886917;
        public static final int pickerview_cancel = 2131886921;
        public static final int pickerview_day = 2131886922;
        public static final int pickerview_hours = 2131886923;
        public static final int pickerview_minutes = 2131886924;
        public static final int pickerview_month = 2131886925;
        public static final int pickerview_seconds = 2131886926;
        public static final int pickerview_submit = 2131886927;
        public static final int pickerview_year = 2131886928;
        public static final int safe_url = 2131887014;
        public static final int search_enterprise = 2131887016;
        public static final int selected_enterprise = 2131887022;
        public static final int service_url = 2131887027;
        public static final int set_upload_alert_raw_format = 2131887028;
        public static final int status_layout_error_network = 2131887053;
        public static final int status_layout_error_request = 2131887054;
        public static final int status_layout_no_data = 2131887055;
        public static final int status_layout_no_message = 2131887056;
        public static final int storage_clean_warn = 2131887057;
        public static final int tab_home = 2131887061;
        public static final int tab_my = 2131887062;
        public static final int tab_work = 2131887063;
        public static final int update_content = 2131887086;
        public static final int update_no = 2131887087;
        public static final int update_status_failed = 2131887088;
        public static final int update_status_running = 2131887089;
        public static final int update_status_successful = 2131887090;
        public static final int update_title = 2131887091;
        public static final int update_yes = 2131887092;
        public static final int upload_all_hint = 2131887093;
        public static final int url_compose_debug_entry_desc = 2131887094;
        public static final int url_compose_debug_entry_title = 2131887095;
        public static final int url_compose_download_empty_url = 2131887096;
        public static final int url_compose_download_failed = 2131887097;
        public static final int url_compose_downloading = 2131887098;
        public static final int url_compose_retry = 2131887099;
        public static final int welcome = 2131887100;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131951628;
        public static final int AppTheme = 2131951629;
        public static final int AppTheme_NoActionBar = 2131951630;
        public static final int BaseBottomDialogTheme = 2131951915;
        public static final int BaseDialogTheme = 2131951916;
        public static final int BottomAnimStyle = 2131951918;
        public static final int BottomSheetDialogTheme = 2131951919;
        public static final int CameraConnectStatusActivityTheme = 2131951920;
        public static final int CameraErrorActivityTheme = 2131951921;
        public static final int FastScrollerTextAppearance = 2131951929;
        public static final int IOSAnimStyle = 2131951931;
        public static final int Launcher3 = 2131951932;
        public static final int LeftAnimStyle = 2131951933;
        public static final int LiveListItemTextView = 2131951934;
        public static final int LiveListItemTextView02 = 2131951935;
        public static final int LivePhotoRevisionStyle = 2131951936;
        public static final int MyFragmentItem = 2131951957;
        public static final int PhotosManagerPreviewAction = 2131951958;
        public static final int RightAnimStyle = 2131951980;
        public static final int ScaleAnimStyle = 2131951998;
        public static final int SettingBar = 2131951999;
        public static final int StyleArcFastAnimDialogDownEnterExit = 2131952065;
        public static final int TabLayoutTextStyle = 2131952067;
        public static final int Theme_SplashScreen_Launcher = 2131952296;
        public static final int TopAnimStyle = 2131952413;
        public static final int UCropTheme = 2131952414;
        public static final int YourMenuStyle = 2131952799;
        public static final int custom_dialog2 = 2131952802;
        public static final int dialogStyle = 2131952804;
        public static final int picker_view_scale_anim = 2131952805;
        public static final int picker_view_slide_anim = 2131952806;
    }

    public static final class styleable {
        private styleable() {}

        public static final int BGAProgressBar_bga_pb_isCapRounded = 0;
        public static final int BGAProgressBar_bga_pb_isHiddenText = 1;
        public static final int BGAProgressBar_bga_pb_mode = 2;
        public static final int BGAProgressBar_bga_pb_radius = 3;
        public static final int BGAProgressBar_bga_pb_reachedColor = 4;
        public static final int BGAProgressBar_bga_pb_reachedHeight = 5;
        public static final int BGAProgressBar_bga_pb_textBgColor = 6;
        public static final int BGAProgressBar_bga_pb_textBgCornerRadius = 7;
        public static final int BGAProgressBar_bga_pb_textBgPadding = 8;
        public static final int BGAProgressBar_bga_pb_textColor = 9;
        public static final int BGAProgressBar_bga_pb_textMargin = 10;
        public static final int BGAProgressBar_bga_pb_textSize = 11;
        public static final int BGAProgressBar_bga_pb_unReachedColor = 12;
        public static final int BGAProgressBar_bga_pb_unReachedHeight = 13;
        public static final int ClearEditTextWithCounter_cetc_englishOnly = 0;
        public static final int ClearEditTextWithCounter_cetc_inputType = 1;
        public static final int ClearEditTextWithCounter_cetc_marginBottom = 2;
        public static final int ClearEditTextWithCounter_cetc_marginEnd = 3;
        public static final int ClearEditTextWithCounter_cetc_maxLength = 4;
        public static final int ClearEditTextWithCounter_cetc_textColor = 5;
        public static final int ClearEditTextWithCounter_cetc_textSize = 6;
        public static final int ClearEditText_clear_delIcon = 0;
        public static final int MaxHeightLinearLayout_maxHeight = 0;
        public static final int RecyclerViewFastScroller_addLastItemPadding = 0;
        public static final int RecyclerViewFastScroller_fastScrollDirection = 1;
        public static final int RecyclerViewFastScroller_fastScrollEnabled = 2;
        public static final int RecyclerViewFastScroller_handleDrawable = 3;
        public static final int RecyclerViewFastScroller_handleDrawableDefaultAlpha = 4;
        public static final int RecyclerViewFastScroller_handleHasFixedSize = 5;
        public static final int RecyclerViewFastScroller_handleHeight = 6;
        public static final int RecyclerViewFastScroller_handleVisibilityDuration = 7;
        public static final int RecyclerViewFastScroller_handleWidth = 8;
        public static final int RecyclerViewFastScroller_popupDrawable = 9;
        public static final int RecyclerViewFastScroller_popupPosition = 10;
        public static final int RecyclerViewFastScroller_popupTextStyle = 11;
        public static final int RecyclerViewFastScroller_supportSwipeToRefresh = 12;
        public static final int RecyclerViewFastScroller_trackDrawable = 13;
        public static final int RecyclerViewFastScroller_trackMarginEnd = 14;
        public static final int RecyclerViewFastScroller_trackMarginStart = 15;
        public static final int RegexEditText_inputRegex = 0;
        public static final int RegexEditText_regexType = 1;
        public static final int SettingBar_bar_drawablePaddingLeft = 0;
        public static final int SettingBar_bar_drawablePaddingRight = 1;
        public static final int SettingBar_bar_leftColor = 2;
        public static final int SettingBar_bar_leftHint = 3;
        public static final int SettingBar_bar_leftIcon = 4;
        public static final int SettingBar_bar_leftSize = 5;
        public static final int SettingBar_bar_leftText = 6;
        public static final int SettingBar_bar_lineColor = 7;
        public static final int SettingBar_bar_lineMargin = 8;
        public static final int SettingBar_bar_lineSize = 9;
        public static final int SettingBar_bar_lineVisible = 10;
        public static final int SettingBar_bar_paddingBottom = 11;
        public static final int SettingBar_bar_paddingLeft = 12;
        public static final int SettingBar_bar_paddingRight = 13;
        public static final int SettingBar_bar_paddingTop = 14;
        public static final int SettingBar_bar_rightColor = 15;
        public static final int SettingBar_bar_rightEllipsize = 16;
        public static final int SettingBar_bar_rightHint = 17;
        public static final int SettingBar_bar_rightHintColor = 18;
        public static final int SettingBar_bar_rightIcon = 19;
        public static final int SettingBar_bar_rightSize = 20;
        public static final int SettingBar_bar_rightText = 21;
        public static final int SimpleLayout_android_maxHeight = 1;
        public static final int SimpleLayout_android_maxWidth = 0;
        public static final int SlantedTextView_slantedBackgroundColor = 0;
        public static final int SlantedTextView_slantedLength = 1;
        public static final int SlantedTextView_slantedMode = 2;
        public static final int SlantedTextView_slantedText = 3;
        public static final int SlantedTextView_slantedTextColor = 4;
        public static final int SlantedTextView_slantedTextSize = 5;
        public static final int StripeProgressBar_progress = 0;
        public static final int StripeProgressBar_progress_background = 1;
        public static final int StripeProgressBar_progress_image = 2;
        public static final int StripeProgressBar_progress_max = 3;
        public static final int StripeProgressBar_progress_radius = 4;
        public static final int SwipeMenuLayout_ios = 0;
        public static final int SwipeMenuLayout_leftSwipe = 1;
        public static final int SwipeMenuLayout_swipeEnable = 2;
        public static final int SwitchButton_android_checked = 1;
        public static final int SwitchButton_android_enabled = 0;
        public static final int SwitchButton_sb_checkedColor = 2;
        public static final int SwitchButton_sb_checkedStrokeColor = 3;
        public static final int barCharts_chartBarShowNumber = 0;
        public static final int barCharts_chartBorderColor = 1;
        public static final int barCharts_chartBottomTextSpace = 2;
        public static final int barCharts_chartDataTextColor = 3;
        public static final int barCharts_chartDataTextSize = 4;
        public static final int barCharts_chartDescriptionTextColor = 5;
        public static final int barCharts_chartDescriptionTextSize = 6;
        public static final int barCharts_chartIsClickAnimation = 7;
        public static final int barCharts_chartLabelTextColor = 8;
        public static final int barCharts_chartLabelTextSize = 9;
        public static final int barCharts_chartLeftTextSpace = 10;
        public static final int barCharts_chartLineColor = 11;
        public static final int barCharts_chartTitle = 12;
        public static final int barCharts_chartTitleTextColor = 13;
        public static final int barCharts_chartTitleTextSize = 14;
        public static final int barCharts_chartTopTextSpace = 15;
        public static final int pickerview_wheelview_dividerColor = 0;
        public static final int pickerview_wheelview_dividerWidth = 1;
        public static final int pickerview_wheelview_gravity = 2;
        public static final int pickerview_wheelview_lineSpacingMultiplier = 3;
        public static final int pickerview_wheelview_textColorCenter = 4;
        public static final int pickerview_wheelview_textColorOut = 5;
        public static final int pickerview_wheelview_textSize = 6;

        public static final int[] BGAProgressBar = new int[] {
                2130968743, 2130968744, 2130968745, 2130968746, 2130968747,
                2130968748, 2130968749, 2130968750, 2130968751, 2130968752,
                2130968753, 2130968754, 2130968755, 2130968756
        };
        public static final int[] ClearEditText = new int[] { 2130968890 };
        public static final int[] ClearEditTextWithCounter = new int[] {
                2130968818, 2130968819, 2130968820, 2130968821, 2130968822,
                2130968823, 2130968824
        };
        public static final int[] MaxHeightLinearLayout = new int[] { 2130969639 };
        public static final int[] RecyclerViewFastScroller = new int[] {
                2130968618, 2130969213, 2130969214, 2130969295, 2130969296,
                2130969297, 2130969298, 2130969299, 2130969300, 2130969783,
                2130969786, 2130969787, 2130970187, 2130970502, 2130970505,
                2130970506
        };
        public static final int[] RegexEditText = new int[] { 2130969384, 2130969857 };
        public static final int[] SettingBar = new int[] {
                2130968706, 2130968707, 2130968708, 2130968709, 2130968710,
                2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
                2130968716, 2130968717, 2130968718, 2130968719, 2130968720,
                2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
                2130968726, 2130968727
        };
        public static final int[] SimpleLayout = new int[] { 16843039, 16843040 };
        public static final int[] SlantedTextView = new int[] {
                2130970053, 2130970054, 2130970055, 2130970056, 2130970057,
                2130970058
        };
        public static final int[] StripeProgressBar = new int[] {
                2130969796, 2130969799, 2130969800, 2130969801, 2130969802
        };
        public static final int[] SwipeMenuLayout = new int[] { 2130969386, 2130969527, 2130970188 };
        public static final int[] SwitchButton = new int[] {
                16842766, 16843014, 2130969931, 2130969932
        };
        public static final int[] barCharts = new int[] {
                2130968826, 2130968827, 2130968828, 2130968829, 2130968830,
                2130968831, 2130968832, 2130968833, 2130968834, 2130968835,
                2130968836, 2130968837, 2130968838, 2130968839, 2130968840,
                2130968841
        };
        public static final int[] pickerview = new int[] {
                2130970563, 2130970564, 2130970565, 2130970566, 2130970567,
                2130970568, 2130970569
        };
    }

    public static final class xml {
        private xml() {}

        public static final int device_filter = 2132082689;
        public static final int network_security_config = 2132082690;
        public static final int provider_paths = 2132082691;
    }
}
