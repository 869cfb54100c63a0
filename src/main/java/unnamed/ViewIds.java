/*
 * Holds int identifiers for views, one public static final constant per name, which other classes
 * pass wherever an Android view id is expected, such as looking a view up in an inflated layout.
 * The class has no methods and no state besides these constants. Each is a compile-time constant,
 * so the Java compiler copies its value into every class that reads it. A changed value therefore
 * reaches those callers only once they are recompiled too.
 */
package unnamed;

/**
 * Declared final so no subclass can be made; every member is static, so it is read through the
 * class name and never needs an instance.
 */
public final class ViewIds {
    /**
     * In this first block the values are written in decimal and rise strictly from each entry to
     * the next, while the names run in character order. As a result, no two values in the block
     * are equal.
     */
    public static final int action0 = 2131230790;
    public static final int action_bar = 2131230791;
    public static final int action_bar_activity_content = 2131230792;
    /**
     * The values are not consecutive: action_bar_activity_content is 2131230792 and the next entry
     * is 2131230795. No id may be derived by adding an offset to a neighbour; each one must be
     * read by its own name.
     */
    public static final int action_bar_container = 2131230795;
    public static final int action_bar_root = 2131230797;
    public static final int action_bar_spinner = 2131230798;
    public static final int action_bar_subtitle = 2131230799;
    public static final int action_bar_title = 2131230800;
    public static final int action_container = 2131230801;
    public static final int action_context_bar = 2131230802;
    public static final int action_divider = 2131230803;
    public static final int action_image = 2131230804;
    public static final int action_menu_divider = 2131230805;
    public static final int action_menu_presenter = 2131230806;
    public static final int action_mode_bar = 2131230807;
    public static final int action_mode_bar_stub = 2131230808;
    public static final int action_mode_close_button = 2131230809;
    public static final int action_text = 2131230810;
    public static final int actions = 2131230811;
    public static final int activity_chooser_view_content = 2131230812;
    public static final int ad_image = 2131230814;
    public static final int add = 2131230815;
    public static final int adjust_height = 2131230832;
    public static final int adjust_width = 2131230833;
    /**
     * alertTitle sorts before alert_message_layout because an uppercase letter comes before the
     * underscore in character order, and the values agree: 2131230834 is followed by 2131230835.
     */
    public static final int alertTitle = 2131230834;
    public static final int alert_message_layout = 2131230835;
    public static final int async = 2131230848;
    public static final int auto = 2131230849;
    public static final int auto_protect_logo = 2131230856;
    public static final int auto_quality = 2131230857;
    public static final int b_activity_permission_access_cancel = 2131230868;
    public static final int b_activity_permission_access_ok = 2131230869;
    public static final int b_activity_service_advance_active_cancel = 2131230874;
    public static final int b_activity_service_advance_active_ok = 2131230875;
    public static final int b_banner_bms_back_on_off = 2131230880;
    public static final int b_banner_bms_logo = 2131230881;
    public static final int b_banner_bms_option = 2131230882;
    public static final int b_dialog_checkbox_layout_button_cancel = 2131230883;
    public static final int b_dialog_checkbox_layout_button_ok = 2131230884;
    public static final int b_dialog_checkbox_layout_button_ok_ll_ok = 2131230885;
    public static final int b_dialog_edit_text_layout_button_add_add = 2131230888;
    public static final int b_dialog_edit_text_layout_button_cancel = 2131230889;
    public static final int b_dialog_edit_text_layout_button_ok = 2131230890;
    public static final int b_dialog_edit_text_layout_button_ok_add = 2131230891;
    public static final int b_dialog_edit_text_layout_button_ok_ll_ok = 2131230892;
    public static final int b_dialog_info_button_cancel = 2131230893;
    public static final int b_dialog_info_button_ok = 2131230894;
    public static final int b_dialog_info_button_ok_cancel_add_add = 2131230895;
    public static final int b_dialog_info_button_ok_cancel_add_ok = 2131230896;
    public static final int b_dialog_info_button_ok_ll_ok = 2131230897;
    public static final int b_dialog_info_close = 2131230898;
    public static final int b_dialog_info_image_capture_close = 2131230899;
    public static final int b_dialog_radio_choose_layout_button_cancel = 2131230901;
    public static final int b_dialog_radio_choose_layout_button_ok = 2131230902;
    public static final int b_dialog_radio_choose_layout_button_ok_ll_ok = 2131230903;
    public static final int b_layout_restore_delete_cancel_cancel = 2131230926;
    public static final int b_layout_restore_delete_cancel_delete = 2131230927;
    public static final int b_layout_restore_delete_cancel_restore = 2131230928;
    public static final int b_view_call_spam_cup = 2131230930;
    public static final int b_view_call_spam_select_type_cancel = 2131230931;
    public static final int b_view_call_spam_select_type_ok = 2131230932;
    public static final int banner_bms_logo_not_home_image_sort = 2131230961;
    public static final int blocking = 2131230978;
    public static final int bold = 2131230982;
    public static final int bottom = 2131230984;
    public static final int bt_cancel = 2131230991;
    public static final int bt_ok = 2131230995;
    public static final int button = 2131231013;
    public static final int buttonPanel = 2131231014;
    public static final int button_ok = 2131231025;
    public static final int cancel_action = 2131231042;
    public static final int cancel_button = 2131231043;
    /**
     * These three checkbox ids happen to be consecutive (2131231058 to 2131231060), but the radio
     * button ids that follow start at 2131231063. Code that loops over such a run must still use
     * the named constants rather than a start value plus an index.
     */
    public static final int cb_dialog_checkbox_layout_checkbox_1 = 2131231058;
    public static final int cb_dialog_checkbox_layout_checkbox_2 = 2131231059;
    public static final int cb_dialog_checkbox_layout_checkbox_3 = 2131231060;
    public static final int cb_dialog_radio_choose_layout_radio_button_1 = 2131231063;
    public static final int cb_dialog_radio_choose_layout_radio_button_2 = 2131231064;
    public static final int cb_dialog_radio_choose_layout_radio_button_3 = 2131231065;
    public static final int cb_row_contact_info_check = 2131231081;
    public static final int cb_row_main_bms_check_box = 2131231087;
    public static final int center = 2131231092;
    public static final int change_pass_button = 2131231101;
    public static final int checkbox = 2131231106;
    public static final int checkbox_email = 2131231111;
    public static final int checkbox_phone = 2131231114;
    public static final int chronometer = 2131231125;
    public static final int close_button = 2131231128;
    public static final int content = 2131231140;
    public static final int contentPanel = 2131231142;
    public static final int content_textview = 2131231143;
    public static final int custom = 2131231150;
    public static final int customPanel = 2131231151;
    public static final int dark = 2131231160;
    public static final int decor_content_parent = 2131231166;
    public static final int default_activity_button = 2131231168;
    public static final int edit_query = 2131231238;
    public static final int end = 2131231246;
    public static final int end_padder = 2131231247;
    public static final int et_app_lock_pin_input_password = 2131231258;
    public static final int et_banner_bms_back_search = 2131231259;
    public static final int et_dialog_edit_text_layout_content = 2131231260;
    public static final int expand_activities_button = 2131231271;
    public static final int expanded_menu = 2131231272;
    public static final int fillRipple = 2131231282;
    public static final int float_bg1 = 2131231304;
    public static final int float_close = 2131231305;
    public static final int forever = 2131231309;
    public static final int formatted = 2131231312;
    public static final int grayscale = 2131231331;
    public static final int group_divider = 2131231333;
    public static final int high_quality = 2131231349;
    public static final int home = 2131231352;
    public static final int homepage = 2131231354;
    public static final int ib_banner_bms_back_back = 2131231361;
    public static final int ib_banner_bms_notice_back = 2131231362;
    public static final int icon = 2131231398;
    public static final int icon_group = 2131231399;
    public static final int icon_only = 2131231401;
    public static final int image = 2131231406;
    public static final int imageView = 2131231407;
    public static final int imagenotify = 2131231413;
    public static final int info = 2131231414;
    public static final int italic = 2131231427;
    public static final int iv_app_lock_pattern_icon = 2131231440;
    public static final int iv_app_lock_pin_icon = 2131231441;
    public static final int iv_banner_app_lock_fingerprint = 2131231442;
    public static final int iv_banner_bms_logo_fingerprint = 2131231443;
    public static final int iv_banner_bms_notice_bg_title = 2131231444;
    public static final int iv_dialog_banner_not_logo_background = 2131231449;
    public static final int iv_dialog_info_image_capture_icon_app = 2131231450;
    public static final int iv_popup_windows_icon = 2131231502;
    public static final int iv_row_contact_info_icon = 2131231507;
    public static final int iv_row_dialog_image = 2131231511;
    public static final int iv_row_image_capture_listview_icon_app = 2131231514;
    public static final int iv_row_image_capture_listview_image = 2131231515;
    public static final int iv_row_main_bms_icon = 2131231518;
    public static final int iv_row_sms_calllog_info_icon = 2131231520;
    /**
     * This run of service ids is consecutive from 2131231526 to 2131231533, yet the entry after it
     * jumps to 2131231535, so a run in one place says nothing about the spacing elsewhere.
     */
    public static final int iv_service_access_active_bot_close = 2131231526;
    public static final int iv_service_access_active_custom_close = 2131231527;
    public static final int iv_service_access_active_scroll_close = 2131231528;
    public static final int iv_service_access_active_scroll_down = 2131231529;
    public static final int iv_service_access_active_scroll_hand = 2131231530;
    public static final int iv_service_notify_active_close = 2131231531;
    public static final int iv_service_tooltip_notifi_bot_close = 2131231532;
    public static final int iv_service_usage_access_active_close = 2131231533;
    public static final int iv_tag = 2131231535;
    public static final int iv_tag_sub = 2131231536;
    public static final int iv_title_bar_not_home_logo = 2131231537;
    public static final int iv_view_call_spam_close = 2131231538;
    public static final int justified = 2131231546;
    public static final int keyboard_app_lock_pin = 2131231552;
    public static final int left = 2131231592;
    public static final int light = 2131231595;
    public static final int line1 = 2131231596;
    public static final int line3 = 2131231597;
    public static final int listMode = 2131231600;
    public static final int list_item = 2131231602;
    public static final int ll_activity_access_active_category = 2131231606;
    public static final int ll_activity_access_active_content = 2131231607;
    public static final int ll_activity_access_active_switch = 2131231608;
    public static final int ll_activity_notify_active_content = 2131231612;
    public static final int ll_activity_service_advance_active_button = 2131231616;
    public static final int ll_activity_service_advance_active_progress = 2131231617;
    public static final int ll_activity_usage_access_active_content = 2131231618;
    public static final int ll_app_lock_pattern_background = 2131231623;
    public static final int ll_app_lock_pin_background = 2131231624;
    public static final int ll_banner_bms_back = 2131231625;
    public static final int ll_banner_bms_back_title = 2131231626;
    public static final int ll_banner_bms_notice = 2131231627;
    public static final int ll_banner_bms_notice_title = 2131231628;
    /**
     * The digits in this name are part of the identifier and carry no value of their own; the
     * constant is matched only by its int value.
     */
    public static final int ll_dialog_banner_2018 = 2131231630;
    public static final int ll_dialog_checkbox_layout_button_ok = 2131231631;
    public static final int ll_dialog_checkbox_layout_button_ok_cancel = 2131231632;
    public static final int ll_dialog_checkbox_layout_checkbox = 2131231633;
    public static final int ll_dialog_checkbox_layout_content_info = 2131231634;
    public static final int ll_dialog_edit_text_layout_button_ok = 2131231637;
    public static final int ll_dialog_edit_text_layout_button_ok_cancel = 2131231638;
    public static final int ll_dialog_edit_text_layout_button_ok_cancel_add = 2131231639;
    public static final int ll_dialog_edit_text_layout_content_info = 2131231640;
    public static final int ll_dialog_info_button_ok = 2131231641;
    public static final int ll_dialog_info_button_ok_cancel = 2131231642;
    public static final int ll_dialog_info_button_ok_cancel_add = 2131231643;
    public static final int ll_dialog_info_content_info = 2131231644;
    public static final int ll_dialog_layout_listview = 2131231645;
    public static final int ll_dialog_radio_choose_layout_button_ok = 2131231647;
    public static final int ll_dialog_radio_choose_layout_button_ok_cancel = 2131231648;
    public static final int ll_dialog_radio_choose_layout_content_info = 2131231649;
    public static final int ll_dialog_radio_choose_layout_radio_button = 2131231650;
    public static final int ll_layout_restore_delete_cancel = 2131231694;
    public static final int ll_option_statistics = 2131231696;
    public static final int ll_popup_windows_content = 2131231698;
    public static final int ll_popup_windows_item = 2131231699;
    public static final int ll_row_listview_dialog_with_image_content = 2131231702;
    public static final int ll_row_main_bms = 2131231703;
    public static final int ll_tag = 2131231705;
    public static final int ll_view_call_spam_close = 2131231706;
    public static final int ll_view_call_spam_select_type_button = 2131231707;
    public static final int ll_view_call_spam_select_type_button_ok_cancel = 2131231708;
    public static final int ll_view_call_spam_select_type_info = 2131231709;
    public static final int lock_height = 2131231714;
    public static final int lock_width = 2131231716;
    public static final int logo = 2131231728;
    public static final int low_quality = 2131231730;
    public static final int lv_activity_access_active_list_default = 2131231732;
    public static final int lv_activity_contacts_list_content = 2131231733;
    public static final int lv_activity_notify_active_list_default = 2131231737;
    public static final int lv_dialog_listview_layout_list_option = 2131231738;
    public static final int lv_listview_layout_content = 2131231742;
    public static final int media_actions = 2131231757;
    public static final int message = 2131231759;
    public static final int multiply = 2131231791;
    public static final int no_cache = 2131231800;
    public static final int none = 2131231801;
    public static final int normal = 2131231802;
    public static final int notification_background = 2131231813;
    public static final int notification_main_column = 2131231816;
    public static final int notification_main_column_container = 2131231817;
    public static final int parentPanel = 2131231861;
    public static final int pb_activity_service_advance_active_step_complete = 2131231866;
    public static final int photo_view = 2131231873;
    public static final int plain = 2131231876;
    public static final int progress_circular = 2131231898;
    public static final int progress_horizontal = 2131231907;
    public static final int progressbar_circle = 2131231909;
    public static final int pv_app_lock_pattern_board = 2131231926;
    public static final int radio = 2131231927;
    public static final int rb_row_dialog_check = 2131231941;
    public static final int rb_view_call_spam_select_type_not_spam = 2131231942;
    public static final int rb_view_call_spam_select_type_spam = 2131231943;
    public static final int recommend_details = 2131231947;
    public static final int recommend_ok = 2131231948;
    public static final int recommend_title = 2131231949;
    public static final int right = 2131231975;
    public static final int right_icon = 2131231977;
    public static final int right_side = 2131231978;
    public static final int ripple_content = 2131231979;
    public static final int rl_float_top = 2131231988;
    public static final int rl_icon = 2131231996;
    public static final int rl_tag = 2131232037;
    public static final int rl_tag_sub = 2131232038;
    public static final int rl_title_bar_info = 2131232042;
    public static final int root_layout_row_sms_list = 2131232046;
    /**
     * Entries from screen to search_voice_btn climb from 2131232087 to 2131232107 with gaps, which
     * keeps both the name order and the value order intact.
     */
    public static final int screen = 2131232087;
    public static final int scrollIndicatorDown = 2131232089;
    public static final int scrollIndicatorUp = 2131232090;
    public static final int scrollView = 2131232091;
    public static final int search_badge = 2131232098;
    public static final int search_bar = 2131232099;
    public static final int search_button = 2131232100;
    public static final int search_close_btn = 2131232101;
    public static final int search_edit_frame = 2131232102;
    public static final int search_go_btn = 2131232103;
    public static final int search_mag_icon = 2131232104;
    public static final int search_plate = 2131232105;
    public static final int search_src_text = 2131232106;
    public static final int search_voice_btn = 2131232107;
    public static final int select_dialog_listview = 2131232112;
    public static final int shortcut = 2131232126;
    public static final int spacer = 2131232140;
    public static final int split_action_bar = 2131232145;
    public static final int square = 2131232148;
    public static final int src_atop = 2131232149;
    public static final int src_in = 2131232150;
    public static final int src_over = 2131232151;
    public static final int standard = 2131232152;
    public static final int start = 2131232153;
    public static final int status_bar_latest_event_content = 2131232159;
    public static final int status_widget = 2131232160;
    public static final int strikeThru = 2131232164;
    public static final int strokeRipple = 2131232165;
    public static final int submenuarrow = 2131232166;
    public static final int submit_area = 2131232167;
    public static final int sv_popup_windows = 2131232176;
    public static final int tabMode = 2131232178;
    public static final int tag_transition_group = 2131232184;
    public static final int tag_unhandled_key_event_manager = 2131232185;
    public static final int tag_unhandled_key_listeners = 2131232186;
    /**
     * text, text2 and the text-prefixed names after them show the character order in use: text
     * (2131232189) comes before text2 (2131232190), and textSpacerNoButtons comes before
     * text_content because uppercase S sorts before the underscore.
     */
    public static final int text = 2131232189;
    public static final int text2 = 2131232190;
    public static final int textSpacerNoButtons = 2131232194;
    public static final int textSpacerNoTitle = 2131232195;
    public static final int text_content = 2131232204;
    public static final int text_title = 2131232206;
    public static final int textnotify = 2131232211;
    public static final int texttitnotify = 2131232212;
    public static final int textview_content = 2131232215;
    public static final int time = 2131232228;
    public static final int timetexttitnotify = 2131232233;
    public static final int title = 2131232234;
    public static final int titleDividerNoCustom = 2131232235;
    public static final int title_template = 2131232236;
    public static final int toast_layout_root = 2131232237;
    public static final int top = 2131232243;
    public static final int topPanel = 2131232244;
    /**
     * tvTitle sits ahead of every tv_ entry for the same reason, and its value 2131232257 is lower
     * than that of tv_activity_contacts_list_empty.
     */
    public static final int tvTitle = 2131232257;
    public static final int tv_activity_contacts_list_empty = 2131232269;
    public static final int tv_activity_permission_access_content = 2131232289;
    public static final int tv_activity_service_advance_active_content = 2131232292;
    public static final int tv_activity_service_advance_active_step = 2131232293;
    public static final int tv_activity_service_advance_active_step_complete = 2131232294;
    public static final int tv_activity_service_advance_active_title_2 = 2131232295;
    public static final int tv_app_lock_pattern_note = 2131232299;
    public static final int tv_app_lock_pin_login = 2131232300;
    public static final int tv_banner_bms_back_title = 2131232302;
    public static final int tv_banner_bms_notice_title = 2131232303;
    public static final int tv_calllog_time = 2131232304;
    public static final int tv_content = 2131232310;
    public static final int tv_dialog_banner_not_logo_title_dialog = 2131232315;
    public static final int tv_dialog_checkbox_layout_content_info = 2131232316;
    public static final int tv_dialog_checkbox_layout_title = 2131232317;
    public static final int tv_dialog_edit_text_layout_content_info = 2131232318;
    public static final int tv_dialog_edit_text_layout_title = 2131232319;
    public static final int tv_dialog_info_content_info = 2131232320;
    public static final int tv_dialog_info_image_capture_app_name = 2131232321;
    public static final int tv_dialog_info_image_capture_info = 2131232322;
    public static final int tv_dialog_info_image_capture_text = 2131232323;
    public static final int tv_dialog_info_title = 2131232324;
    public static final int tv_dialog_radio_choose_layout_content_info = 2131232328;
    public static final int tv_dialog_radio_choose_layout_title = 2131232329;
    public static final int tv_location = 2131232397;
    public static final int tv_number = 2131232412;
    public static final int tv_number_name = 2131232413;
    public static final int tv_number_name_2 = 2131232414;
    public static final int tv_operator = 2131232415;
    public static final int tv_popup_windows_title = 2131232418;
    public static final int tv_row_contact_info_content = 2131232426;
    public static final int tv_row_contact_info_title = 2131232427;
    public static final int tv_row_dialog_content = 2131232430;
    public static final int tv_row_image_capture_listview_time = 2131232433;
    public static final int tv_row_main_bms_content = 2131232437;
    public static final int tv_row_main_bms_content_2 = 2131232438;
    public static final int tv_row_main_bms_title = 2131232439;
    public static final int tv_row_sms_calllog_info_content = 2131232444;
    public static final int tv_row_sms_calllog_info_title = 2131232445;
    public static final int tv_service_access_active_bot = 2131232458;
    public static final int tv_service_access_active_custom_bot = 2131232459;
    public static final int tv_service_access_active_scroll_view = 2131232460;
    public static final int tv_service_notify_active_bot = 2131232461;
    public static final int tv_service_usage_access_active = 2131232462;
    public static final int tv_tag_main = 2131232463;
    public static final int tv_tag_sub = 2131232464;
    public static final int tv_type = 2131232467;
    public static final int tv_view_call_spam_content = 2131232473;
    public static final int tv_view_call_spam_info = 2131232474;
    public static final int tv_view_call_spam_number = 2131232475;
    public static final int tv_view_call_spam_select_type_content_info = 2131232476;
    public static final int tv_view_call_spam_select_type_title = 2131232477;
    public static final int underline = 2131232492;
    public static final int uniform = 2131232493;
    public static final int up = 2131232498;
    public static final int wide = 2131232524;
    public static final int widget_layout = 2131232525;
    /**
     * Last entry of the decimal block and its highest value; a new constant whose name sorts after
     * this one would go at the end to keep both orders.
     */
    public static final int wrap_content = 2131232528;

    // Names that callers use through this table; values as the tables of the same kind give them.
    public static final int cb_row_calllog_private_check_box = 0x7f080168;
    /**
     * This second block writes its values in hex, which Java reads as the same int type as the
     * decimal ones above. Within the block the values again rise strictly and the names again run
     * in character order, separately from the first block.
     */
    public static final int custom_icon_content = 0x7f0801b0;
    public static final int custom_icon_icon = 0x7f0801b1;
    public static final int custom_icon_listview_content = 0x7f0801b2;
    public static final int custom_icon_radiobutton = 0x7f0801b3;
    public static final int custom_icon_title = 0x7f0801b4;
    public static final int description_tv = 0x7f0801c3;
    public static final int iv_row_calllog_private_call = 0x7f08030f;
    public static final int iv_row_calllog_private_icon = 0x7f080311;
    public static final int iv_row_calllog_private_type_call = 0x7f080312;
    public static final int layout_description = 0x7f080359;
    public static final int ll_layout_add_edit_help = 0x7f0803cd;
    public static final int lv_layout_main_listview_content = 0x7f0803fd;
    /**
     * The five progress_horizen_ ids are consecutive in hex, 0x7f08049e, 0x7f08049f, 0x7f0804a0,
     * 0x7f0804a1 and 0x7f0804a2, so the step from 9f to a0 is one, not a jump.
     */
    public static final int progress_horizen_percent = 0x7f08049e;
    public static final int progress_horizen_percent_number = 0x7f08049f;
    public static final int progress_horizen_percent_total = 0x7f0804a0;
    public static final int progress_horizen_progressbar = 0x7f0804a1;
    public static final int progress_horizen_title = 0x7f0804a2;
    public static final int tv_row_calllog_private_number = 0x7f0806a8;
    /**
     * Java rejects a second field with the same name, so a constant added under an existing name
     * fails to compile rather than overriding this table.
     */
    public static final int tv_row_calllog_private_time = 0x7f0806a9;
}
