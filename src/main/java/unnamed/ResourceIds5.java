/*
 * Gathers 878 named int constants as public static final fields of a final class that has no
 * methods and no per-object state, so any code can read them without creating an object. Each
 * field is set from a literal, which makes it a compile-time constant: the compiler copies the
 * number into every class that reads it, and such a read does not load or initialise this class.
 * Read from top to bottom, the names are in character-code order and the values strictly rise, so
 * no two names share a number. The smallest value is 2131230734 and the largest is 2131232528, a
 * span of 1795 integers, of which 878 are named here.
 */
package unnamed;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance holds nothing because every field is static. Since all
 * values are distinct compile-time constants, any subset of them can serve as case labels in one
 * switch statement without a duplicate-label compile error.
 */
public final class ResourceIds5 {
    /**
     * NO_DEBUG and the three SHOW_ names come before every lower-case name because upper-case
     * letters have lower character codes. NO_DEBUG is 2131230734, and 2131230735 and 2131230736
     * have no name in this class before SHOW_ALL takes 2131230737. Code that changes one of these
     * numbers must recompile every class that reads it, because each reader holds its own inlined
     * copy.
     */
    public static final int NO_DEBUG = 2131230734;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS sit on three consecutive values, 2131230737 to
     * 2131230739, in the same order as their names sort: A, then PA, then PR.
     */
    public static final int SHOW_ALL = 2131230737;
    public static final int SHOW_PATH = 2131230738;
    public static final int SHOW_PROGRESS = 2131230739;
    /**
     * accelerate, at 2131230744, is the first lower-case name, so it is where the lower-case
     * ordering begins.
     */
    public static final int accelerate = 2131230744;
    /**
     * accessibility_action_clickable_span (2131230750) sorts before accessibility_custom_action_
     * because "a" comes before "c" at the first differing letter.
     */
    public static final int accessibility_action_clickable_span = 2131230750;
    /**
     * The 32 names accessibility_custom_action_0 to accessibility_custom_action_31 occupy the
     * unbroken run 2131230751 to 2131230782. Their suffixes sort as text, so the order is 0, 1, 10
     * to 19, 2, 20 to 29, 3, 30, 31, 4 to 9. This means _0 plus an index gives the correct
     * constant only for indexes 0 and 1. For example, _2 is 2131230763, not 2131230753, which is
     * _10.
     */
    public static final int accessibility_custom_action_0 = 2131230751;
    public static final int accessibility_custom_action_1 = 2131230752;
    public static final int accessibility_custom_action_10 = 2131230753;
    public static final int accessibility_custom_action_11 = 2131230754;
    public static final int accessibility_custom_action_12 = 2131230755;
    public static final int accessibility_custom_action_13 = 2131230756;
    public static final int accessibility_custom_action_14 = 2131230757;
    public static final int accessibility_custom_action_15 = 2131230758;
    public static final int accessibility_custom_action_16 = 2131230759;
    public static final int accessibility_custom_action_17 = 2131230760;
    public static final int accessibility_custom_action_18 = 2131230761;
    public static final int accessibility_custom_action_19 = 2131230762;
    /**
     * accessibility_custom_action_2 is the thirteenth of the run, so its value is 2131230751 + 12
     * = 2131230763, following _19 at 2131230762.
     */
    public static final int accessibility_custom_action_2 = 2131230763;
    public static final int accessibility_custom_action_20 = 2131230764;
    public static final int accessibility_custom_action_21 = 2131230765;
    public static final int accessibility_custom_action_22 = 2131230766;
    public static final int accessibility_custom_action_23 = 2131230767;
    public static final int accessibility_custom_action_24 = 2131230768;
    public static final int accessibility_custom_action_25 = 2131230769;
    public static final int accessibility_custom_action_26 = 2131230770;
    public static final int accessibility_custom_action_27 = 2131230771;
    public static final int accessibility_custom_action_28 = 2131230772;
    public static final int accessibility_custom_action_29 = 2131230773;
    /**
     * accessibility_custom_action_3 comes after _29 and before _30 and _31, giving it 2131230774,
     * twenty-three above _0.
     */
    public static final int accessibility_custom_action_3 = 2131230774;
    public static final int accessibility_custom_action_30 = 2131230775;
    public static final int accessibility_custom_action_31 = 2131230776;
    /**
     * From _4 to _9 the suffixes are single digits with nothing sorting between them, so these six
     * names take the last six values of the run, 2131230777 to 2131230782.
     */
    public static final int accessibility_custom_action_4 = 2131230777;
    public static final int accessibility_custom_action_5 = 2131230778;
    public static final int accessibility_custom_action_6 = 2131230779;
    public static final int accessibility_custom_action_7 = 2131230780;
    public static final int accessibility_custom_action_8 = 2131230781;
    public static final int accessibility_custom_action_9 = 2131230782;
    /**
     * action0 precedes action_bar because the digit 0 has a lower character code than the
     * underscore. From action0 to activity_chooser_view_content, 23 names share the consecutive
     * values 2131230790 to 2131230812.
     */
    public static final int action0 = 2131230790;
    public static final int action_bar = 2131230791;
    public static final int action_bar_activity_content = 2131230792;
    public static final int action_bar_avatar = 2131230793;
    public static final int action_bar_call = 2131230794;
    public static final int action_bar_container = 2131230795;
    public static final int action_bar_phone_number = 2131230796;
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
    /**
     * add is 2131230815 and the next name, add_contact_image, is 2131230821; the five numbers
     * between them have no name in this class.
     */
    public static final int add = 2131230815;
    public static final int add_contact_image = 2131230821;
    public static final int add_contact_text = 2131230822;
    public static final int adjust_height = 2131230832;
    public static final int adjust_width = 2131230833;
    /**
     * alertTitle sorts after adjust_width because "l" follows "d" in the second letter. The
     * mixed-case names in this class follow the same character-code rule as the snake-case ones.
     */
    public static final int alertTitle = 2131230834;
    public static final int alert_message_layout = 2131230835;
    public static final int aligned = 2131230836;
    public static final int animateToEnd = 2131230842;
    public static final int animateToStart = 2131230843;
    public static final int app_list_btn_header = 2131230844;
    /**
     * From asConfigured to autoCompleteToStart, six names sit on the consecutive values 2131230847
     * to 2131230852. autoComplete sorts before autoCompleteToEnd because a name that is a prefix
     * of another comes first.
     */
    public static final int asConfigured = 2131230847;
    public static final int async = 2131230848;
    public static final int auto = 2131230849;
    public static final int autoComplete = 2131230850;
    public static final int autoCompleteToEnd = 2131230851;
    public static final int autoCompleteToStart = 2131230852;
    public static final int auto_protect_logo = 2131230856;
    public static final int auto_quality = 2131230857;
    /**
     * b_acitivity_lock_app_select_back sorts before b_activity_ because "i" precedes "t" in the
     * fourth character. The spelling is part of the identifier, so code must use it exactly as
     * written.
     */
    public static final int b_acitivity_lock_app_select_back = 2131230859;
    public static final int b_activity_backup_private_backup_data = 2131230860;
    public static final int b_activity_data_import_add = 2131230862;
    public static final int b_activity_lock_app_select_cancel = 2131230865;
    public static final int b_activity_lock_app_select_lock = 2131230866;
    public static final int b_activity_permission_access_cancel = 2131230868;
    public static final int b_activity_permission_access_ok = 2131230869;
    public static final int b_activity_restore_private_restore_data = 2131230873;
    public static final int b_activity_service_advance_active_cancel = 2131230874;
    /**
     * From b_activity_service_advance_active_ok to b_dialog_info_image_capture_close, 25 names
     * hold the unbroken run 2131230875 to 2131230899. The next name,
     * b_dialog_radio_choose_layout_button_cancel, is 2131230901.
     */
    public static final int b_activity_service_advance_active_ok = 2131230875;
    public static final int b_add_edit_help_add = 2131230876;
    public static final int b_add_edit_help_edit = 2131230877;
    public static final int b_add_edit_help_help = 2131230878;
    public static final int b_app_lock_fake_crash_ok = 2131230879;
    public static final int b_banner_bms_back_on_off = 2131230880;
    public static final int b_banner_bms_logo = 2131230881;
    public static final int b_banner_bms_option = 2131230882;
    public static final int b_dialog_checkbox_layout_button_cancel = 2131230883;
    public static final int b_dialog_checkbox_layout_button_ok = 2131230884;
    /**
     * b_dialog_checkbox_layout_button_ok_ll_ok sorts after b_dialog_checkbox_layout_button_ok
     * because the shorter name is its prefix, so the values rise by one, from 2131230884 to
     * 2131230885.
     */
    public static final int b_dialog_checkbox_layout_button_ok_ll_ok = 2131230885;
    public static final int b_dialog_chose_background_app_lock_preview = 2131230886;
    public static final int b_dialog_chose_background_app_lock_save_setting = 2131230887;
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
    /**
     * b_layout_delete_cancel_cancel at 2131230924 follows 2131230903, leaving twenty numbers
     * unnamed in this class. The five b_layout_ names then run consecutively to 2131230928.
     */
    public static final int b_layout_delete_cancel_cancel = 2131230924;
    public static final int b_layout_delete_cancel_delete = 2131230925;
    public static final int b_layout_restore_delete_cancel_cancel = 2131230926;
    public static final int b_layout_restore_delete_cancel_delete = 2131230927;
    public static final int b_layout_restore_delete_cancel_restore = 2131230928;
    public static final int b_view_call_spam_cup = 2131230930;
    public static final int b_view_call_spam_select_type_cancel = 2131230931;
    public static final int b_view_call_spam_select_type_ok = 2131230932;
    /**
     * back_multi_log comes after every b_ name because the underscore (code 95) sorts before the
     * lowercase a (code 97).
     */
    public static final int back_multi_log = 2131230943;
    public static final int backup_private_textview = 2131230956;
    public static final int banner_bms_logo_not_home_image_sort = 2131230961;
    public static final int baseline = 2131230963;
    public static final int bkavHeaderListTv = 2131230966;
    public static final int bkavHeaderListTv_background = 2131230967;
    public static final int bkav_notification = 2131230968;
    public static final int blocking = 2131230978;
    public static final int bold = 2131230982;
    /**
     * From bottom to bt_back, seven names sit on the consecutive values 2131230984 to 2131230990.
     * bottomtext sorts after bottom_button_bar because the underscore sorts before t.
     */
    public static final int bottom = 2131230984;
    public static final int bottom_bar = 2131230985;
    public static final int bottom_btn_bar = 2131230986;
    public static final int bottom_button_bar = 2131230987;
    public static final int bottomtext = 2131230988;
    public static final int bounce = 2131230989;
    public static final int bt_back = 2131230990;
    public static final int bt_cancel = 2131230991;
    public static final int bt_ok = 2131230995;
    /**
     * btnCreateMsg precedes btn_add because the uppercase C sorts before the underscore. bt_back,
     * bt_cancel and bt_ok come earlier still, because at the third character the underscore sorts
     * before n.
     */
    public static final int btnCreateMsg = 2131231000;
    public static final int btn_add = 2131231001;
    public static final int btn_add2 = 2131231002;
    public static final int btn_cancel = 2131231003;
    public static final int btn_delete = 2131231004;
    public static final int btn_edit = 2131231005;
    public static final int btn_header = 2131231006;
    public static final int btn_help = 2131231007;
    public static final int btn_import = 2131231008;
    public static final int btn_restore = 2131231011;
    public static final int button = 2131231013;
    public static final int buttonPanel = 2131231014;
    public static final int button_bar_add = 2131231015;
    public static final int button_bar_add_edit = 2131231016;
    public static final int button_enterkeysetup = 2131231019;
    public static final int button_ok = 2131231025;
    /**
     * From call_log_btn_call to call_title, eight names run from 2131231033 to 2131231040 without
     * a break.
     */
    public static final int call_log_btn_call = 2131231033;
    public static final int call_log_btn_header = 2131231034;
    public static final int call_log_btn_header2 = 2131231035;
    public static final int call_log_btn_sms = 2131231036;
    public static final int call_log_detail_bottom_bar = 2131231037;
    public static final int call_log_listview = 2131231038;
    public static final int call_private_textview = 2131231039;
    public static final int call_title = 2131231040;
    public static final int cancel_action = 2131231042;
    public static final int cancel_button = 2131231043;
    /**
     * From cb_activity_backup_private_backup_call_log to cb_dialog_checkbox_layout_checkbox_3,
     * twelve names run consecutively from 2131231049 to 2131231060. After that, 2131231061 and
     * 2131231066 to 2131231079 have no name in this class.
     */
    public static final int cb_activity_backup_private_backup_call_log = 2131231049;
    public static final int cb_activity_backup_private_backup_contacts = 2131231050;
    public static final int cb_activity_backup_private_backup_note = 2131231051;
    public static final int cb_activity_backup_private_backup_sms = 2131231052;
    public static final int cb_activity_backup_private_keep_previous_data = 2131231053;
    public static final int cb_activity_restore_private_restore_call_log = 2131231054;
    public static final int cb_activity_restore_private_restore_contacts = 2131231055;
    public static final int cb_activity_restore_private_restore_note = 2131231056;
    public static final int cb_activity_restore_private_restore_sms = 2131231057;
    public static final int cb_dialog_checkbox_layout_checkbox_1 = 2131231058;
    public static final int cb_dialog_checkbox_layout_checkbox_2 = 2131231059;
    public static final int cb_dialog_checkbox_layout_checkbox_3 = 2131231060;
    public static final int cb_dialog_chose_background_app_lock_blur_background = 2131231062;
    public static final int cb_dialog_radio_choose_layout_radio_button_1 = 2131231063;
    public static final int cb_dialog_radio_choose_layout_radio_button_2 = 2131231064;
    public static final int cb_dialog_radio_choose_layout_radio_button_3 = 2131231065;
    /**
     * The cb_row_ names span 2131231080 to 2131231091. 2131231085 is skipped between the gallery
     * image check box and the lock app check box, so positions in this group do not map one-to-one
     * to offsets.
     */
    public static final int cb_row_calllog_private_check_box = 2131231080;
    public static final int cb_row_contact_info_check = 2131231081;
    public static final int cb_row_contact_private_check_box = 2131231082;
    public static final int cb_row_file_private_check_box = 2131231083;
    public static final int cb_row_gallery_image_private_check_box = 2131231084;
    public static final int cb_row_lock_app_check_box = 2131231086;
    public static final int cb_row_main_bms_check_box = 2131231087;
    public static final int cb_row_note_private_check_box = 2131231088;
    public static final int cb_row_sms_detail_checkbox = 2131231089;
    public static final int cb_row_sms_private_check_box = 2131231090;
    public static final int cb_row_video_private_check_box = 2131231091;
    /**
     * center is 2131231092 and chain is 2131231095, so even two names that sort next to each other
     * can differ by more than one.
     */
    public static final int center = 2131231092;
    public static final int chain = 2131231095;
    public static final int change_pass_button = 2131231101;
    public static final int checkbox = 2131231106;
    public static final int checkbox_email = 2131231111;
    public static final int checkbox_phone = 2131231114;
    public static final int checked = 2131231121;
    public static final int chronometer = 2131231125;
    /**
     * contact_item_btn_bar_call_sms to contact_private_textview are five consecutive values,
     * 2131231132 to 2131231136. In character order, contact_item_ comes before contact_private_
     * because "i" precedes "p".
     */
    public static final int contact_item_btn_bar_call_sms = 2131231132;
    public static final int contact_item_checkbox = 2131231133;
    public static final int contact_item_name = 2131231134;
    public static final int contact_item_number = 2131231135;
    public static final int contact_private_textview = 2131231136;
    public static final int content = 2131231140;
    public static final int contentPanel = 2131231142;
    public static final int content_textview = 2131231143;
    public static final int cos = 2131231146;
    public static final int count = 2131231147;
    /**
     * custom, customPanel and the five custom_icon_ names form a run from 2131231150 to
     * 2131231156. customPanel sorts between custom and custom_icon_content because "P" (80) is
     * below "_" (95).
     */
    public static final int custom = 2131231150;
    public static final int customPanel = 2131231151;
    public static final int custom_icon_content = 2131231152;
    public static final int custom_icon_icon = 2131231153;
    public static final int custom_icon_listview_content = 2131231154;
    public static final int custom_icon_radiobutton = 2131231155;
    public static final int custom_icon_title = 2131231156;
    public static final int dark = 2131231160;
    public static final int decelerate = 2131231164;
    public static final int decelerateAndComplete = 2131231165;
    public static final int decor_content_parent = 2131231166;
    public static final int default_activity_button = 2131231168;
    public static final int deltaRelative = 2131231169;
    public static final int description_tv = 2131231171;
    public static final int detail_list = 2131231173;
    /**
     * From dialog_button to dialog_show_network_alert_title, 23 names run unbroken from 2131231176
     * to 2131231198. dialog_show_network_alert_btn3G precedes btnWIFI and btn_cancle because the
     * digit 3 sorts before W, which sorts before the underscore.
     */
    public static final int dialog_button = 2131231176;
    public static final int dialog_info_btn_cancle = 2131231177;
    public static final int dialog_info_btnok = 2131231178;
    public static final int dialog_info_hide_icon_btnok = 2131231179;
    public static final int dialog_info_hide_icon_cancle = 2131231180;
    public static final int dialog_info_hide_icon_scrollview = 2131231181;
    public static final int dialog_info_hide_icon_title = 2131231182;
    public static final int dialog_info_message = 2131231183;
    public static final int dialog_info_no_cancle_btnok = 2131231184;
    public static final int dialog_info_no_cancle_message = 2131231185;
    public static final int dialog_info_scrollview = 2131231186;
    public static final int dialog_info_title = 2131231187;
    public static final int dialog_listview_btcancle = 2131231188;
    public static final int dialog_listview_btnok = 2131231189;
    public static final int dialog_listview_content = 2131231190;
    public static final int dialog_listview_content_bottom = 2131231191;
    public static final int dialog_main_layout = 2131231192;
    public static final int dialog_progress_root = 2131231193;
    public static final int dialog_show_network_alert_btn3G = 2131231194;
    public static final int dialog_show_network_alert_btnWIFI = 2131231195;
    public static final int dialog_show_network_alert_btn_cancle = 2131231196;
    public static final int dialog_show_network_alert_message = 2131231197;
    public static final int dialog_show_network_alert_title = 2131231198;
    /**
     * divider and the drag, dt and ease names form an eleven-value run from 2131231207 to
     * 2131231217. dragDown to dragUp follow letter order (D, E, L, R, S, U), not any direction
     * order.
     */
    public static final int divider = 2131231207;
    public static final int dragDown = 2131231208;
    public static final int dragEnd = 2131231209;
    public static final int dragLeft = 2131231210;
    public static final int dragRight = 2131231211;
    public static final int dragStart = 2131231212;
    public static final int dragUp = 2131231213;
    public static final int dt_time = 2131231214;
    public static final int easeIn = 2131231215;
    public static final int easeInOut = 2131231216;
    public static final int easeOut = 2131231217;
    /**
     * editText_key1 to editText_key3 sort ahead of edit_key and edit_query because "T" (84) is
     * below "_" (95). They take 2131231226 to 2131231228, and edit_key is 2131231233.
     */
    public static final int editText_key1 = 2131231226;
    public static final int editText_key2 = 2131231227;
    public static final int editText_key3 = 2131231228;
    public static final int edit_key = 2131231233;
    public static final int edit_query = 2131231238;
    public static final int end = 2131231246;
    public static final int end_padder = 2131231247;
    public static final int enter_your_pass_private_content_login = 2131231249;
    public static final int etNoteImportTitle = 2131231251;
    public static final int et_activity_contact_private_detail_name = 2131231252;
    public static final int et_activity_contact_private_detail_phone_number = 2131231253;
    /**
     * From et_activity_note_private_open_content to et_dialog_edit_text_layout_content, six names
     * run from 2131231255 to 2131231260.
     */
    public static final int et_activity_note_private_open_content = 2131231255;
    public static final int et_activity_note_private_open_title = 2131231256;
    public static final int et_app_lock_password_input_pass = 2131231257;
    public static final int et_app_lock_pin_input_password = 2131231258;
    public static final int et_banner_bms_back_search = 2131231259;
    public static final int et_dialog_edit_text_layout_content = 2131231260;
    /**
     * et_login_input_password and et_login_input_password_plain differ only by a suffix, so the
     * shorter name comes first and they are one apart, 2131231266 and 2131231267.
     */
    public static final int et_login_input_password = 2131231266;
    public static final int et_login_input_password_plain = 2131231267;
    public static final int et_note_record_title = 2131231268;
    public static final int expand_activities_button = 2131231271;
    public static final int expanded_menu = 2131231272;
    public static final int fake_btn_ok = 2131231274;
    public static final int fake_crash_message = 2131231275;
    public static final int fake_lock_checkbox = 2131231276;
    public static final int file_btn_cancel = 2131231278;
    public static final int file_btn_import = 2131231279;
    public static final int file_private_textview = 2131231280;
    public static final int fillRipple = 2131231282;
    public static final int fl_inner = 2131231287;
    /**
     * flip is 2131231303, fifteen above fl_inner at 2131231287, even though the two are adjacent
     * in name order.
     */
    public static final int flip = 2131231303;
    public static final int float_bg1 = 2131231304;
    public static final int float_close = 2131231305;
    public static final int forever = 2131231309;
    public static final int forgot_pass = 2131231310;
    public static final int formatted = 2131231312;
    /**
     * From gallery_grid_view to galleryview, five names sit on 2131231321 to 2131231325.
     * galleryview sorts last because the letter v is compared against the underscore in gallery_.
     */
    public static final int gallery_grid_view = 2131231321;
    public static final int gallery_image_item_loading = 2131231322;
    public static final int gallery_image_pager_item_loading = 2131231323;
    public static final int gallery_image_paper_count_image = 2131231324;
    public static final int galleryview = 2131231325;
    public static final int gone = 2131231328;
    /**
     * From grayscale to header, eight names are consecutive from 2131231331 to 2131231338, so
     * gv_keyboard is 2131231336 and gv_layout_main_gridview_content is 2131231337.
     */
    public static final int grayscale = 2131231331;
    public static final int gridview = 2131231332;
    public static final int group_divider = 2131231333;
    public static final int gv_keyboard = 2131231336;
    public static final int gv_layout_main_gridview_content = 2131231337;
    public static final int header = 2131231338;
    public static final int help_dialog_cancle = 2131231342;
    public static final int help_dialog_message = 2131231343;
    public static final int help_dialog_pic = 2131231344;
    public static final int help_dialog_title = 2131231345;
    public static final int high_quality = 2131231349;
    public static final int home = 2131231352;
    public static final int homepage = 2131231354;
    public static final int honorRequest = 2131231355;
    public static final int i_menu_private_slide_show = 2131231356;
    public static final int i_menu_private_sort_by_date = 2131231357;
    public static final int i_menu_private_sort_by_name = 2131231358;
    public static final int ib_activity_video_private_view_back = 2131231360;
    public static final int ib_banner_bms_back_back = 2131231361;
    public static final int ib_banner_bms_notice_back = 2131231362;
    /**
     * icon is 2131231398, while the name just before it, ib_banner_bms_notice_back, is 2131231362.
     * The 35 numbers between them have no name in this class.
     */
    public static final int icon = 2131231398;
    public static final int icon_group = 2131231399;
    public static final int icon_loge = 2131231400;
    public static final int icon_only = 2131231401;
    public static final int ignore = 2131231404;
    public static final int ignoreRequest = 2131231405;
    public static final int image = 2131231406;
    public static final int imageView = 2131231407;
    public static final int image_btn_cancel = 2131231409;
    public static final int image_btn_import = 2131231410;
    public static final int image_title = 2131231412;
    public static final int imagenotify = 2131231413;
    public static final int info = 2131231414;
    public static final int input_password_background = 2131231421;
    public static final int invisible = 2131231423;
    public static final int italic = 2131231427;
    /**
     * ivAppIcon precedes every iv_ name because "A" sorts before "_". It is 2131231430, directly
     * below iv_activity_block_notification_clear_all at 2131231431.
     */
    public static final int ivAppIcon = 2131231430;
    public static final int iv_activity_block_notification_clear_all = 2131231431;
    public static final int iv_activity_contact_private_detail_call = 2131231432;
    public static final int iv_activity_contact_private_detail_sms = 2131231433;
    public static final int iv_activity_image_capture_show_icon = 2131231434;
    public static final int iv_activity_image_capture_show_show = 2131231435;
    public static final int iv_app_lock_password_icon = 2131231439;
    public static final int iv_app_lock_pattern_icon = 2131231440;
    public static final int iv_app_lock_pin_icon = 2131231441;
    public static final int iv_banner_app_lock_fingerprint = 2131231442;
    public static final int iv_banner_bms_logo_fingerprint = 2131231443;
    public static final int iv_banner_bms_notice_bg_title = 2131231444;
    public static final int iv_btback = 2131231445;
    public static final int iv_dialog_background_app_lock_default = 2131231447;
    public static final int iv_dialog_background_app_lock_from_gallery = 2131231448;
    public static final int iv_dialog_banner_not_logo_background = 2131231449;
    public static final int iv_dialog_info_image_capture_icon_app = 2131231450;
    public static final int iv_fingerprint = 2131231453;
    /**
     * iv_icon at 2131231471 is followed by iv_list_item_notification_block_icon at 2131231488, a
     * difference of 17 between neighbouring names.
     */
    public static final int iv_icon = 2131231471;
    public static final int iv_list_item_notification_block_icon = 2131231488;
    /**
     * The twelve iv_notification_ icon names hold 2131231490 to 2131231501. Each base name without
     * a digit comes before its numbered forms 1 to 5, and the plain layout group comes before the
     * lock_layout group because "i" precedes "l".
     */
    public static final int iv_notification_layout_icon = 2131231490;
    public static final int iv_notification_layout_icon1 = 2131231491;
    public static final int iv_notification_layout_icon2 = 2131231492;
    public static final int iv_notification_layout_icon3 = 2131231493;
    public static final int iv_notification_layout_icon4 = 2131231494;
    public static final int iv_notification_layout_icon5 = 2131231495;
    public static final int iv_notification_lock_layout_icon = 2131231496;
    public static final int iv_notification_lock_layout_icon1 = 2131231497;
    public static final int iv_notification_lock_layout_icon2 = 2131231498;
    public static final int iv_notification_lock_layout_icon3 = 2131231499;
    public static final int iv_notification_lock_layout_icon4 = 2131231500;
    public static final int iv_notification_lock_layout_icon5 = 2131231501;
    /**
     * From iv_popup_windows_icon to iv_row_image_capture_listview_image, fourteen names run
     * without a break from 2131231502 to 2131231515.
     */
    public static final int iv_popup_windows_icon = 2131231502;
    public static final int iv_row_calllog_private_call = 2131231503;
    public static final int iv_row_calllog_private_detail_icon = 2131231504;
    public static final int iv_row_calllog_private_icon = 2131231505;
    public static final int iv_row_calllog_private_type_call = 2131231506;
    public static final int iv_row_contact_info_icon = 2131231507;
    public static final int iv_row_contact_private_call = 2131231508;
    public static final int iv_row_contact_private_icon = 2131231509;
    public static final int iv_row_contact_private_sms = 2131231510;
    public static final int iv_row_dialog_image = 2131231511;
    public static final int iv_row_file_private_icon = 2131231512;
    public static final int iv_row_gallery_image_private_image = 2131231513;
    public static final int iv_row_image_capture_listview_icon_app = 2131231514;
    public static final int iv_row_image_capture_listview_image = 2131231515;
    public static final int iv_row_lock_app_icon = 2131231517;
    public static final int iv_row_main_bms_icon = 2131231518;
    public static final int iv_row_sms_calllog_info_icon = 2131231520;
    public static final int iv_row_sms_detail_icon = 2131231521;
    public static final int iv_row_sms_private_icon = 2131231522;
    public static final int iv_row_statistic_icon = 2131231523;
    public static final int iv_row_statistic_lock = 2131231524;
    public static final int iv_row_video_private_icon = 2131231525;
    /**
     * From iv_service_access_active_bot_close to iv_service_usage_access_active_close, eight names
     * are consecutive, 2131231526 to 2131231533, and 2131231534 has no name in this class.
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
    /**
     * ivrow_gallery_image_private_image_mask sorts after all iv_ names because "r" follows "_".
     * Its value, 2131231543, is one below jumpToEnd.
     */
    public static final int ivrow_gallery_image_private_image_mask = 2131231543;
    public static final int jumpToEnd = 2131231544;
    public static final int jumpToStart = 2131231545;
    public static final int justified = 2131231546;
    public static final int keyboard = 2131231551;
    public static final int keyboard_app_lock_pin = 2131231552;
    public static final int keyboard_view = 2131231553;
    public static final int language_content = 2131231566;
    public static final int language_icon = 2131231567;
    public static final int language_radiobutton = 2131231568;
    public static final int layout = 2131231570;
    public static final int layout_add = 2131231574;
    public static final int layout_add2 = 2131231575;
    public static final int layout_call = 2131231576;
    public static final int layout_description = 2131231577;
    public static final int layout_description_contact = 2131231578;
    public static final int layout_edit = 2131231579;
    public static final int layout_help = 2131231582;
    public static final int layout_hide_icon_demo = 2131231583;
    public static final int layout_root = 2131231588;
    public static final int layout_sms = 2131231590;
    public static final int left = 2131231592;
    public static final int left_button = 2131231593;
    public static final int light = 2131231595;
    /**
     * line1, line3, line_sep and linear are consecutive from 2131231596 to 2131231599. Their order
     * follows digit 1, digit 3, underscore and then the letter a. No line2 is declared, so the
     * values do not leave room for one.
     */
    public static final int line1 = 2131231596;
    public static final int line3 = 2131231597;
    public static final int line_sep = 2131231598;
    public static final int linear = 2131231599;
    /**
     * listMode (2131231600) precedes list_item (2131231602) because "M" sorts before "_";
     * 2131231601 is unnamed in this class.
     */
    public static final int listMode = 2131231600;
    public static final int list_item = 2131231602;
    public static final int ll_activity_access_active_category = 2131231606;
    public static final int ll_activity_access_active_content = 2131231607;
    public static final int ll_activity_access_active_switch = 2131231608;
    public static final int ll_activity_image_capture_show_info = 2131231610;
    public static final int ll_activity_notify_active_content = 2131231612;
    public static final int ll_activity_service_advance_active_button = 2131231616;
    public static final int ll_activity_service_advance_active_progress = 2131231617;
    public static final int ll_activity_usage_access_active_content = 2131231618;
    public static final int ll_add_edit_help_add = 2131231619;
    public static final int ll_app_lock_fake_crash = 2131231621;
    public static final int ll_app_lock_password = 2131231622;
    public static final int ll_app_lock_pattern_background = 2131231623;
    public static final int ll_app_lock_pin_background = 2131231624;
    public static final int ll_banner_bms_back = 2131231625;
    public static final int ll_banner_bms_back_title = 2131231626;
    public static final int ll_banner_bms_notice = 2131231627;
    public static final int ll_banner_bms_notice_title = 2131231628;
    public static final int ll_dialog_banner_2018 = 2131231630;
    /**
     * From ll_dialog_checkbox_layout_button_ok to ll_dialog_radio_choose_layout_radio_button, the
     * names rise from 2131231631 to 2131231650. Only 2131231646 is skipped, between
     * ll_dialog_layout_listview and the radio_choose group.
     */
    public static final int ll_dialog_checkbox_layout_button_ok = 2131231631;
    public static final int ll_dialog_checkbox_layout_button_ok_cancel = 2131231632;
    public static final int ll_dialog_checkbox_layout_checkbox = 2131231633;
    public static final int ll_dialog_checkbox_layout_content_info = 2131231634;
    public static final int ll_dialog_chose_background_app_lock_default = 2131231635;
    public static final int ll_dialog_chose_background_app_lock_gallery = 2131231636;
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
    /**
     * The 17 ll_fragment_ names fill 2131231659 to 2131231675 without a gap.
     * ll_fragment_private_content_layout_backup sorts after the _select names that begin with b, c
     * and f because "l" comes later than those letters.
     */
    public static final int ll_fragment_lock_app_select = 2131231659;
    public static final int ll_fragment_monitor_statistic = 2131231660;
    public static final int ll_fragment_private_content_backup_select = 2131231661;
    public static final int ll_fragment_private_content_call_select = 2131231662;
    public static final int ll_fragment_private_content_contacts_select = 2131231663;
    public static final int ll_fragment_private_content_file_select = 2131231664;
    public static final int ll_fragment_private_content_image_select = 2131231665;
    public static final int ll_fragment_private_content_layout_backup = 2131231666;
    public static final int ll_fragment_private_content_layout_file = 2131231667;
    public static final int ll_fragment_private_content_layout_folder = 2131231668;
    public static final int ll_fragment_private_content_layout_image = 2131231669;
    public static final int ll_fragment_private_content_layout_restore = 2131231670;
    public static final int ll_fragment_private_content_layout_video = 2131231671;
    public static final int ll_fragment_private_content_lock_app_select = 2131231672;
    public static final int ll_fragment_private_content_note_select = 2131231673;
    public static final int ll_fragment_private_content_setting_select = 2131231674;
    public static final int ll_fragment_private_content_sms_select = 2131231675;
    public static final int ll_layout_add_edit_help = 2131231693;
    public static final int ll_layout_restore_delete_cancel = 2131231694;
    public static final int ll_option_statistics = 2131231696;
    /**
     * From ll_popup_windows_content to ll_view_call_spam_select_type_info, twelve names run
     * consecutively from 2131231698 to 2131231709.
     */
    public static final int ll_popup_windows_content = 2131231698;
    public static final int ll_popup_windows_item = 2131231699;
    public static final int ll_private_button = 2131231700;
    public static final int ll_row_contact_private_call_sms = 2131231701;
    public static final int ll_row_listview_dialog_with_image_content = 2131231702;
    public static final int ll_row_main_bms = 2131231703;
    public static final int ll_surface_view_container = 2131231704;
    public static final int ll_tag = 2131231705;
    public static final int ll_view_call_spam_close = 2131231706;
    public static final int ll_view_call_spam_select_type_button = 2131231707;
    public static final int ll_view_call_spam_select_type_button_ok_cancel = 2131231708;
    public static final int ll_view_call_spam_select_type_info = 2131231709;
    public static final int lock_app_item_checkbox = 2131231712;
    public static final int lock_app_name = 2131231713;
    public static final int lock_height = 2131231714;
    public static final int lock_view = 2131231715;
    public static final int lock_width = 2131231716;
    /**
     * lockapp_private_textview sorts after lock_width because "_" precedes "a". It is 2131231717,
     * one above lock_width at 2131231716.
     */
    public static final int lockapp_private_textview = 2131231717;
    public static final int login_count_pass = 2131231719;
    /**
     * login_edt_input_password and login_edt_input_password_plain are separate constants,
     * 2131231720 and 2131231721. They are distinct from the et_login_ pair at 2131231266 and
     * 2131231267.
     */
    public static final int login_edt_input_password = 2131231720;
    public static final int login_edt_input_password_plain = 2131231721;
    public static final int login_item_largephoto = 2131231722;
    public static final int login_ok = 2131231723;
    public static final int login_password_number = 2131231724;
    public static final int login_record_detail_layout = 2131231725;
    public static final int login_title = 2131231726;
    public static final int login_tv_input_password = 2131231727;
    public static final int logo = 2131231728;
    public static final int logopic = 2131231729;
    public static final int low_quality = 2131231730;
    public static final int lv_activity_access_active_list_default = 2131231732;
    public static final int lv_activity_contacts_list_content = 2131231733;
    public static final int lv_activity_data_import_content = 2131231734;
    public static final int lv_activity_lock_app_select_list_app = 2131231736;
    public static final int lv_activity_notify_active_list_default = 2131231737;
    public static final int lv_dialog_listview_layout_list_option = 2131231738;
    public static final int lv_file = 2131231739;
    public static final int lv_layout_main_listview_content = 2131231741;
    public static final int lv_listview_layout_content = 2131231742;
    public static final int media_actions = 2131231757;
    /**
     * From message to middle, 19 names hold 2131231759 to 2131231777 in unbroken order. For
     * example, message_chat_time (2131231771) sits between message_chat_state_layout and
     * message_chat_time_checkbox.
     */
    public static final int message = 2131231759;
    public static final int message_chat_checkbox = 2131231760;
    public static final int message_chat_content = 2131231761;
    public static final int message_chat_header_date_time = 2131231762;
    public static final int message_chat_header_date_time_layout = 2131231763;
    public static final int message_chat_icon_status = 2131231764;
    public static final int message_chat_layout = 2131231765;
    public static final int message_chat_message_layout = 2131231766;
    public static final int message_chat_send_icon_status = 2131231767;
    public static final int message_chat_sending_icon_status = 2131231768;
    public static final int message_chat_sending_status = 2131231769;
    public static final int message_chat_state_layout = 2131231770;
    public static final int message_chat_time = 2131231771;
    public static final int message_chat_time_checkbox = 2131231772;
    public static final int message_chat_txt_status = 2131231773;
    public static final int message_line_sep = 2131231774;
    public static final int message_listview = 2131231775;
    public static final int message_num_count = 2131231776;
    public static final int middle = 2131231777;
    public static final int monitor_layout_scan = 2131231782;
    public static final int motion_base = 2131231787;
    public static final int multiply = 2131231791;
    public static final int name = 2131231793;
    public static final int name_edt = 2131231794;
    /**
     * From no_cache to note_record_title, eleven names run from 2131231800 to 2131231810. none
     * sorts between no_cache and normal because "_" (95) is below "n" (110).
     */
    public static final int no_cache = 2131231800;
    public static final int none = 2131231801;
    public static final int normal = 2131231802;
    public static final int note_btn_cancel = 2131231803;
    public static final int note_btn_import = 2131231804;
    public static final int note_private_grid_view = 2131231805;
    public static final int note_private_header = 2131231806;
    public static final int note_private_textview = 2131231807;
    public static final int note_record_image = 2131231808;
    public static final int note_record_time = 2131231809;
    public static final int note_record_title = 2131231810;
    public static final int notification_background = 2131231813;
    public static final int notification_image = 2131231815;
    public static final int notification_main_column = 2131231816;
    public static final int notification_main_column_container = 2131231817;
    public static final int notification_time = 2131231818;
    public static final int notification_title = 2131231819;
    public static final int ntf_main = 2131231822;
    public static final int off = 2131231828;
    public static final int on = 2131231832;
    public static final int packed = 2131231857;
    public static final int padding_textview = 2131231858;
    public static final int pager = 2131231859;
    public static final int parent = 2131231860;
    public static final int parentPanel = 2131231861;
    public static final int parentRelative = 2131231862;
    public static final int path = 2131231864;
    public static final int pathRelative = 2131231865;
    public static final int pb_activity_service_advance_active_step_complete = 2131231866;
    public static final int percent = 2131231868;
    public static final int photo_view = 2131231873;
    public static final int picture = 2131231874;
    public static final int picture_video_private_textview = 2131231875;
    public static final int plain = 2131231876;
    public static final int position = 2131231877;
    public static final int postLayout = 2131231878;
    public static final int private_content_forgotpass_button = 2131231888;
    public static final int private_content_layout = 2131231889;
    public static final int private_content_layout_login = 2131231890;
    public static final int private_content_login_button = 2131231891;
    public static final int private_content_login_edittext = 2131231892;
    public static final int private_content_menu_layout = 2131231893;
    /**
     * From progress_circular to progress_horizontal, ten names are consecutive, 2131231898 to
     * 2131231907. progress_horizen_ sorts before progress_horizontal because "e" precedes "t" at
     * the first differing letter.
     */
    public static final int progress_circular = 2131231898;
    public static final int progress_count_horizen_progressbar = 2131231899;
    public static final int progress_file_horizen_progressbar = 2131231900;
    public static final int progress_horizen_currentfile = 2131231901;
    public static final int progress_horizen_percent = 2131231902;
    public static final int progress_horizen_percent_number = 2131231903;
    public static final int progress_horizen_percent_total = 2131231904;
    public static final int progress_horizen_progressbar = 2131231905;
    public static final int progress_horizen_title = 2131231906;
    public static final int progress_horizontal = 2131231907;
    public static final int progressbar_circle = 2131231909;
    /**
     * The six ptr_id_ names take 2131231912 to 2131231917, and then pull_to_refresh_image starts
     * at 2131231922. The values 2131231918 to 2131231921 have no name in this class.
     */
    public static final int ptr_id_header = 2131231912;
    public static final int ptr_id_image = 2131231913;
    public static final int ptr_id_last_updated = 2131231914;
    public static final int ptr_id_spinner = 2131231915;
    public static final int ptr_id_text = 2131231916;
    public static final int ptr_id_textwrapper = 2131231917;
    public static final int pull_to_refresh_image = 2131231922;
    public static final int pull_to_refresh_progress = 2131231923;
    public static final int pull_to_refresh_sub_text = 2131231924;
    public static final int pull_to_refresh_text = 2131231925;
    public static final int pv_app_lock_pattern_board = 2131231926;
    public static final int radio = 2131231927;
    /**
     * The nine rb_ names occupy 2131231935 to 2131231943 without a break.
     * rb_dialog_chose_background_app_lock_default_from_gallery follows ..._default because the
     * shorter name is its prefix.
     */
    public static final int rb_activity_backup_private_backup_card = 2131231935;
    public static final int rb_activity_backup_private_backup_server = 2131231936;
    public static final int rb_activity_restore_private_restore_sd = 2131231937;
    public static final int rb_activity_restore_private_restore_server = 2131231938;
    public static final int rb_dialog_chose_background_app_lock_default = 2131231939;
    public static final int rb_dialog_chose_background_app_lock_default_from_gallery = 2131231940;
    public static final int rb_row_dialog_check = 2131231941;
    public static final int rb_view_call_spam_select_type_not_spam = 2131231942;
    public static final int rb_view_call_spam_select_type_spam = 2131231943;
    public static final int recommend_details = 2131231947;
    public static final int recommend_ok = 2131231948;
    public static final int recommend_title = 2131231949;
    public static final int rectangles = 2131231950;
    /**
     * reverseSawtooth is 2131231974, while rectangles before it is 2131231950; name order alone
     * does not predict how far apart two values are.
     */
    public static final int reverseSawtooth = 2131231974;
    public static final int right = 2131231975;
    public static final int right_button = 2131231976;
    public static final int right_icon = 2131231977;
    public static final int right_side = 2131231978;
    public static final int ripple_content = 2131231979;
    public static final int rl_activity_contact_private_detail_call_sms = 2131231981;
    public static final int rl_back = 2131231985;
    public static final int rl_float_top = 2131231988;
    public static final int rl_fragment_private_content_layout_backup_restore = 2131231990;
    public static final int rl_fragment_private_content_layout_file_folder = 2131231991;
    public static final int rl_fragment_private_content_layout_image_video = 2131231992;
    public static final int rl_gallery_image_selection_title = 2131231995;
    public static final int rl_icon = 2131231996;
    public static final int rl_input_password_background = 2131231997;
    /**
     * rl_list_item_notification_block at 2131232027 follows rl_input_password_background at
     * 2131231997, so 29 numbers between these neighbours have no name here.
     */
    public static final int rl_list_item_notification_block = 2131232027;
    public static final int rl_list_item_notification_block_icon = 2131232028;
    public static final int rl_name_edt = 2131232033;
    public static final int rl_row_sms_detail_chat_header = 2131232034;
    public static final int rl_row_statistic_header = 2131232035;
    public static final int rl_tag = 2131232037;
    public static final int rl_tag_sub = 2131232038;
    public static final int rl_title_bar_info = 2131232042;
    public static final int rl_tool_tip_main = 2131232043;
    public static final int root_layout_row_sms_list = 2131232046;
    /**
     * The five row_calllog_ names are consecutive from 2131232050 to 2131232054. sawtooth, the
     * next name, is 2131232066.
     */
    public static final int row_calllog_avatar = 2131232050;
    public static final int row_calllog_call_image = 2131232051;
    public static final int row_calllog_date = 2131232052;
    public static final int row_calllog_image = 2131232053;
    public static final int row_calllog_number = 2131232054;
    public static final int sawtooth = 2131232066;
    public static final int screen = 2131232087;
    public static final int scrollIndicatorDown = 2131232089;
    public static final int scrollIndicatorUp = 2131232090;
    /**
     * scrollView (2131232091) and scrollview (2131232096) differ only in letter case. Java
     * identifiers are case-sensitive, so these are two constants with different values, and mixing
     * them up compiles without error.
     */
    public static final int scrollView = 2131232091;
    public static final int scrollview = 2131232096;
    /**
     * From search_badge to search_voice_btn, ten names hold 2131232098 to 2131232107 in unbroken
     * order.
     */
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
    public static final int send_sms_dualsim_image = 2131232115;
    public static final int send_sms_dualsim_listview = 2131232116;
    public static final int send_sms_dualsim_title = 2131232117;
    public static final int setting_custom_notify_btn_cancle = 2131232120;
    public static final int setting_custom_notify_btnok = 2131232121;
    public static final int setting_custom_notify_edittext = 2131232122;
    public static final int setting_private_textview = 2131232123;
    public static final int shortcut = 2131232126;
    public static final int sin = 2131232130;
    public static final int sms_input = 2131232138;
    public static final int sms_private_textview = 2131232139;
    public static final int spacer = 2131232140;
    /**
     * From spline to stop, the names rise from 2131232144 to 2131232161. Only 2131232156 is
     * skipped, between startVertical and staticLayout, so this run has seventeen names over
     * eighteen values.
     */
    public static final int spline = 2131232144;
    public static final int split_action_bar = 2131232145;
    public static final int spread = 2131232146;
    public static final int spread_inside = 2131232147;
    public static final int square = 2131232148;
    public static final int src_atop = 2131232149;
    public static final int src_in = 2131232150;
    public static final int src_over = 2131232151;
    public static final int standard = 2131232152;
    public static final int start = 2131232153;
    public static final int startHorizontal = 2131232154;
    public static final int startVertical = 2131232155;
    public static final int staticLayout = 2131232157;
    public static final int staticPostLayout = 2131232158;
    public static final int status_bar_latest_event_content = 2131232159;
    public static final int status_widget = 2131232160;
    public static final int stop = 2131232161;
    public static final int strikeThru = 2131232164;
    public static final int strokeRipple = 2131232165;
    public static final int submenuarrow = 2131232166;
    public static final int submit_area = 2131232167;
    public static final int surface_view_container = 2131232175;
    public static final int sv_popup_windows = 2131232176;
    public static final int tabMode = 2131232178;
    /**
     * The eight tag_ names fill 2131232179 to 2131232186. tag_screen_reader_focusable sits between
     * tag_accessibility_pane_title and tag_transition_group because "s" comes between "a" and "t".
     */
    public static final int tag_accessibility_actions = 2131232179;
    public static final int tag_accessibility_clickable_spans = 2131232180;
    public static final int tag_accessibility_heading = 2131232181;
    public static final int tag_accessibility_pane_title = 2131232182;
    public static final int tag_screen_reader_focusable = 2131232183;
    public static final int tag_transition_group = 2131232184;
    public static final int tag_unhandled_key_event_manager = 2131232185;
    public static final int tag_unhandled_key_listeners = 2131232186;
    public static final int talk_sms_send = 2131232187;
    /**
     * text, text2 and textSpacerNoButtons follow the rule that a prefix sorts first and digits
     * come before upper-case letters. This gives 2131232189, 2131232190 and then 2131232194.
     */
    public static final int text = 2131232189;
    public static final int text2 = 2131232190;
    public static final int textSpacerNoButtons = 2131232194;
    public static final int textSpacerNoTitle = 2131232195;
    /**
     * textView_enterkeysetup (2131232199) precedes text_content (2131232204) because "V" (86)
     * sorts before "_" (95).
     */
    public static final int textView_enterkeysetup = 2131232199;
    public static final int text_content = 2131232204;
    public static final int text_title = 2131232206;
    public static final int textmiddle = 2131232210;
    public static final int textnotify = 2131232211;
    public static final int texttitnotify = 2131232212;
    public static final int textup = 2131232213;
    public static final int textview_content = 2131232215;
    public static final int thumbnail = 2131232226;
    public static final int time = 2131232228;
    public static final int timetexttitnotify = 2131232233;
    public static final int title = 2131232234;
    public static final int titleDividerNoCustom = 2131232235;
    public static final int title_template = 2131232236;
    public static final int toast_layout_root = 2131232237;
    public static final int tooltip_message = 2131232241;
    public static final int tooltip_ok = 2131232242;
    public static final int top = 2131232243;
    public static final int topPanel = 2131232244;
    public static final int toptext = 2131232246;
    public static final int triangle = 2131232256;
    /**
     * tvTitle and tvWrongPassAttemp sort before every tv_ name because upper-case letters precede
     * "_". tvWrongPassAttemp (2131232258) and tv_wrong_pass_attemp (2131232486) are different
     * constants with different values.
     */
    public static final int tvTitle = 2131232257;
    public static final int tvWrongPassAttemp = 2131232258;
    public static final int tv_activity_contacts_list_empty = 2131232269;
    public static final int tv_activity_data_import_empty = 2131232270;
    public static final int tv_activity_iamge_capture_show_content = 2131232272;
    public static final int tv_activity_iamge_capture_show_content_time = 2131232273;
    public static final int tv_activity_permission_access_content = 2131232289;
    public static final int tv_activity_service_advance_active_content = 2131232292;
    public static final int tv_activity_service_advance_active_step = 2131232293;
    public static final int tv_activity_service_advance_active_step_complete = 2131232294;
    public static final int tv_activity_service_advance_active_title_2 = 2131232295;
    public static final int tv_app_lock_fake_crash_message = 2131232297;
    public static final int tv_app_lock_password_login = 2131232298;
    public static final int tv_app_lock_pattern_note = 2131232299;
    public static final int tv_app_lock_pin_login = 2131232300;
    public static final int tv_backButton = 2131232301;
    public static final int tv_banner_bms_back_title = 2131232302;
    public static final int tv_banner_bms_notice_title = 2131232303;
    public static final int tv_calllog_time = 2131232304;
    public static final int tv_content = 2131232310;
    public static final int tv_current_file = 2131232312;
    public static final int tv_date = 2131232313;
    /**
     * From tv_dialog_banner_not_logo_title_dialog to tv_dialog_info_title, ten names are
     * consecutive, 2131232315 to 2131232324. The two tv_dialog_radio_choose_ names start again at
     * 2131232328.
     */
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
    public static final int tv_fragment_private_content_layout_backup = 2131232338;
    public static final int tv_fragment_private_content_layout_file = 2131232339;
    public static final int tv_fragment_private_content_layout_folder = 2131232340;
    public static final int tv_fragment_private_content_layout_image = 2131232341;
    public static final int tv_fragment_private_content_layout_restore = 2131232342;
    public static final int tv_fragment_private_content_layout_video = 2131232343;
    public static final int tv_item_list_setting_content = 2131232355;
    public static final int tv_line_sep = 2131232388;
    public static final int tv_list_item_notification_block_content = 2131232389;
    public static final int tv_list_item_notification_block_time = 2131232390;
    public static final int tv_list_item_notification_block_title = 2131232391;
    public static final int tv_list_item_notification_time2 = 2131232394;
    public static final int tv_location = 2131232397;
    public static final int tv_login_count_pass = 2131232399;
    public static final int tv_login_ok = 2131232400;
    public static final int tv_main_title = 2131232401;
    public static final int tv_notification_layout_count = 2131232404;
    public static final int tv_notification_layout_more = 2131232405;
    public static final int tv_notification_layout_view1 = 2131232406;
    public static final int tv_notification_layout_view2 = 2131232407;
    /**
     * tv_notification_lock_layout_ ends in an underscore, which is a valid identifier character.
     * Because it is a prefix of the names after it, it sorts first at 2131232408, ahead of
     * ..._count at 2131232409.
     */
    public static final int tv_notification_lock_layout_ = 2131232408;
    public static final int tv_notification_lock_layout_count = 2131232409;
    public static final int tv_notification_lock_layout_more = 2131232410;
    public static final int tv_notification_lock_layout_view2 = 2131232411;
    public static final int tv_number = 2131232412;
    public static final int tv_number_name = 2131232413;
    public static final int tv_number_name_2 = 2131232414;
    public static final int tv_operator = 2131232415;
    public static final int tv_popup_windows_title = 2131232418;
    /**
     * The tv_row_ names rise from 2131232422 to 2131232456 with 2131232434, 2131232442 and
     * 2131232443 unnamed here. The thirty-two names therefore spread over thirty-five values, so
     * their offsets cannot be computed from their positions.
     */
    public static final int tv_row_calllog_private_detail_date = 2131232422;
    public static final int tv_row_calllog_private_detail_duration = 2131232423;
    public static final int tv_row_calllog_private_number = 2131232424;
    public static final int tv_row_calllog_private_time = 2131232425;
    public static final int tv_row_contact_info_content = 2131232426;
    public static final int tv_row_contact_info_title = 2131232427;
    public static final int tv_row_contact_private_name = 2131232428;
    public static final int tv_row_contact_private_number = 2131232429;
    public static final int tv_row_dialog_content = 2131232430;
    public static final int tv_row_file_private_file_name = 2131232431;
    public static final int tv_row_file_private_file_size = 2131232432;
    public static final int tv_row_image_capture_listview_time = 2131232433;
    public static final int tv_row_lock_app_fake_crash = 2131232435;
    public static final int tv_row_lock_app_name = 2131232436;
    public static final int tv_row_main_bms_content = 2131232437;
    public static final int tv_row_main_bms_content_2 = 2131232438;
    public static final int tv_row_main_bms_title = 2131232439;
    public static final int tv_row_note_private_content = 2131232440;
    public static final int tv_row_note_private_title = 2131232441;
    public static final int tv_row_sms_calllog_info_content = 2131232444;
    public static final int tv_row_sms_calllog_info_title = 2131232445;
    public static final int tv_row_sms_detail_chat_header = 2131232446;
    public static final int tv_row_sms_detail_content = 2131232447;
    public static final int tv_row_sms_private_content = 2131232448;
    public static final int tv_row_sms_private_number = 2131232449;
    public static final int tv_row_sms_private_time = 2131232450;
    /**
     * tv_row_statistic_end_time, _package_name and _start_time follow letter order (e, p, s),
     * giving 2131232451, 2131232452 and 2131232453.
     */
    public static final int tv_row_statistic_end_time = 2131232451;
    public static final int tv_row_statistic_package_name = 2131232452;
    public static final int tv_row_statistic_start_time = 2131232453;
    public static final int tv_row_video_private_duration = 2131232454;
    public static final int tv_row_video_private_name = 2131232455;
    public static final int tv_row_video_private_size = 2131232456;
    /**
     * From tv_service_access_active_bot to tv_title, eight names are consecutive, 2131232458 to
     * 2131232465. 2131232466 is then skipped before tv_type.
     */
    public static final int tv_service_access_active_bot = 2131232458;
    public static final int tv_service_access_active_custom_bot = 2131232459;
    public static final int tv_service_access_active_scroll_view = 2131232460;
    public static final int tv_service_notify_active_bot = 2131232461;
    public static final int tv_service_usage_access_active = 2131232462;
    public static final int tv_tag_main = 2131232463;
    public static final int tv_tag_sub = 2131232464;
    public static final int tv_title = 2131232465;
    public static final int tv_type = 2131232467;
    public static final int tv_view_call_spam_content = 2131232473;
    public static final int tv_view_call_spam_info = 2131232474;
    public static final int tv_view_call_spam_number = 2131232475;
    public static final int tv_view_call_spam_select_type_content_info = 2131232476;
    public static final int tv_view_call_spam_select_type_title = 2131232477;
    /**
     * tv_wrong_pass_attemp at 2131232486 follows tv_view_call_spam_select_type_title at 2131232477
     * because "w" sorts after "v". Eight numbers between them have no name in this class.
     */
    public static final int tv_wrong_pass_attemp = 2131232486;
    public static final int type_data = 2131232487;
    public static final int unchecked = 2131232490;
    public static final int underline = 2131232492;
    public static final int uniform = 2131232493;
    public static final int up = 2131232498;
    public static final int video_btn_cancel = 2131232505;
    public static final int video_btn_import = 2131232506;
    public static final int video_display_icon = 2131232507;
    /**
     * visible is 2131232519, twelve above video_display_icon at 2131232507, so the run that began
     * at video_btn_cancel breaks here.
     */
    public static final int visible = 2131232519;
    public static final int vv_activity_video_private_view_content = 2131232520;
    public static final int webview = 2131232521;
    public static final int wide = 2131232524;
    public static final int widget_layout = 2131232525;
    public static final int wrap = 2131232527;
    /**
     * wrap_content, at 2131232528, is the last name in character order and the largest value, 1794
     * above NO_DEBUG. Every value lies well below the int maximum of 2147483647, so none of them
     * overflows or turns negative.
     */
    public static final int wrap_content = 2131232528;
}
