/*
 * Maps layout names to the int resource IDs of Android layouts, with no methods or state beyond
 * these constants. Most fields hold literal values; fourteen are blank finals that the static
 * initializer assigns, and the last six copy R.layout fields. Each value has to match the ID that
 * the packaged resource table gives that layout, since a stale value loads a different layout or,
 * if no layout has that ID, makes the resource lookup throw Resources.NotFoundException.
 */
package unnamed;

import bms.main.R;

/**
 * Layout resource identifiers.
 */
public final class LayoutRes {

    /**
     * Fields are listed in name order, and their values rise in the same order; the jump from
     * 0x7f0b0000 here to 0x7f0b0002 on the next line shows that some IDs in the range have no name
     * in this class, so gaps are expected and need no filling.
     */
    public static final int a_banner_layout = 0x7f0b0000;
    /**
     * Names starting with abc_ run through abc_tooltip; they form one block only because of the
     * sort, and each still needs a value distinct from every other field here.
     */
    public static final int abc_action_bar_title_item = 0x7f0b0002;
    public static final int abc_action_bar_up_container = 0x7f0b0003;
    public static final int abc_action_menu_item_layout = 0x7f0b0004;
    public static final int abc_action_menu_layout = 0x7f0b0005;
    public static final int abc_action_mode_bar = 0x7f0b0006;
    public static final int abc_action_mode_close_item_material = 0x7f0b0007;
    public static final int abc_activity_chooser_view = 0x7f0b0008;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b0009;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b000a;
    public static final int abc_alert_dialog_material = 0x7f0b000b;
    public static final int abc_alert_dialog_title_material = 0x7f0b000c;
    public static final int abc_cascading_menu_item_layout = 0x7f0b000d;
    public static final int abc_dialog_title_material = 0x7f0b000e;
    public static final int abc_expanded_menu_layout = 0x7f0b000f;
    public static final int abc_list_menu_item_checkbox = 0x7f0b0010;
    public static final int abc_list_menu_item_icon = 0x7f0b0011;
    public static final int abc_list_menu_item_layout = 0x7f0b0012;
    public static final int abc_list_menu_item_radio = 0x7f0b0013;
    public static final int abc_popup_menu_header_item_layout = 0x7f0b0014;
    public static final int abc_popup_menu_item_layout = 0x7f0b0015;
    public static final int abc_screen_content_include = 0x7f0b0016;
    public static final int abc_screen_simple = 0x7f0b0017;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0018;
    public static final int abc_screen_toolbar = 0x7f0b0019;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b001a;
    public static final int abc_search_view = 0x7f0b001b;
    public static final int abc_select_dialog_material = 0x7f0b001c;
    public static final int abc_tooltip = 0x7f0b001d;
    /**
     * Between activity_contacts_list at 0x7f0b0027 and activity_list_rule_spam at 0x7f0b002e lie
     * six unnamed IDs, 0x7f0b0028 to 0x7f0b002d; a new entry placed here by name keeps the rising
     * pattern only with a value from that range.
     */
    public static final int activity_access_active = 0x7f0b001f;
    public static final int activity_contacts_list = 0x7f0b0027;
    /**
     * Declared without a value, so it is not a compile-time constant: callers read it at run time
     * after class initialization and cannot use it as a switch case label, unlike the literal
     * fields. The static block below must assign it exactly once, or the class fails to compile.
     */
    public static final int activity_list_rule_spam;
    public static final int activity_notify_active = 0x7f0b0035;
    public static final int activity_permission_access = 0x7f0b0037;
    public static final int activity_service_advance_active = 0x7f0b003c;
    /**
     * Another blank final; its value comes from the static block, where the compiler checks that
     * it is set exactly once.
     */
    public static final int activity_sms_calllog_list;
    public static final int activity_usage_access_active = 0x7f0b003f;
    /**
     * The two app_lock entries skip 0x7f0b004a, so a name sorted between them could take that
     * value without breaking the rising order.
     */
    public static final int app_lock_pattern_setting = 0x7f0b0049;
    public static final int app_lock_pin_setting = 0x7f0b004b;
    /**
     * The banner_bms group runs with no gaps from 0x7f0b0050 to 0x7f0b005f, sixteen consecutive
     * IDs over sixteen names, so any ID inserted in this stretch would repeat a value already
     * used.
     */
    public static final int banner_bms_back = 0x7f0b0050;
    public static final int banner_bms_back_delete = 0x7f0b0051;
    public static final int banner_bms_back_on_off = 0x7f0b0052;
    public static final int banner_bms_back_search = 0x7f0b0053;
    public static final int banner_bms_logo_app_lock = 0x7f0b0054;
    public static final int banner_bms_logo_delete = 0x7f0b0055;
    public static final int banner_bms_logo_fingerprint = 0x7f0b0056;
    public static final int banner_bms_logo_home = 0x7f0b0057;
    public static final int banner_bms_logo_not_home = 0x7f0b0058;
    public static final int banner_bms_logo_on_off = 0x7f0b0059;
    public static final int banner_bms_notice_back_fingerprint = 0x7f0b005a;
    public static final int banner_bms_notice_back_home = 0x7f0b005b;
    public static final int banner_bms_notice_back_not_home = 0x7f0b005c;
    public static final int banner_bms_notice_home = 0x7f0b005d;
    public static final int banner_bms_notice_not_home = 0x7f0b005e;
    public static final int banner_bms_notice_not_home_lock = 0x7f0b005f;
    public static final int bms_contact_main = 0x7f0b0062;
    public static final int bms_row_contact_list = 0x7f0b0063;
    public static final int bms_row_sms_list = 0x7f0b0065;
    public static final int bot_tooltip = 0x7f0b0066;
    public static final int bot_tooltip_inside = 0x7f0b0067;
    /**
     * Blank final like the others up to timeblock; its declaration and its static-block assignment
     * have to stay in step, since deleting either one breaks compilation.
     */
    public static final int daily_alarm_dialog;
    /**
     * The dialog_ entries share no unbroken range; values jump, for example from 0x7f0b007c to
     * 0x7f0b007f, leaving two IDs between them with no name here.
     */
    public static final int dialog_alert_message_layout = 0x7f0b0078;
    public static final int dialog_banner_2018 = 0x7f0b0079;
    public static final int dialog_banner_not_close_2018 = 0x7f0b007a;
    public static final int dialog_banner_not_logo = 0x7f0b007b;
    public static final int dialog_checkbox_layout = 0x7f0b007c;
    public static final int dialog_confirmation = 0x7f0b007f;
    public static final int dialog_confirmation_v2 = 0x7f0b0080;
    public static final int dialog_edit_text_layout = 0x7f0b0081;
    public static final int dialog_info_image_capture = 0x7f0b0084;
    public static final int dialog_info_layout = 0x7f0b0085;
    public static final int dialog_layout_list_view = 0x7f0b0087;
    public static final int dialog_listview_layout_not_logo = 0x7f0b008a;
    public static final int dialog_progress_bar = 0x7f0b008d;
    public static final int dialog_radio_choose_layout = 0x7f0b0091;
    public static final int dialog_reset_pass_layout = 0x7f0b0092;
    public static final int dialog_show_install_btalk = 0x7f0b0094;
    public static final int fragment_private_layout = 0x7f0b00a8;
    /**
     * fragment_spam and fragment_spam_call take the adjacent IDs 0x7f0b00ab and 0x7f0b00ac from
     * the static block.
     */
    public static final int fragment_spam;
    public static final int fragment_spam_call;
    public static final int fragment_titlebar = 0x7f0b00af;
    public static final int layout_restore_delete_cancel = 0x7f0b00d0;
    public static final int listview_layout_diary = 0x7f0b00da;
    public static final int listview_layout_not_home = 0x7f0b00db;
    public static final int listview_layout_on_off = 0x7f0b00dc;
    public static final int listview_layout_search = 0x7f0b00dd;
    public static final int load_more_footer;
    /**
     * Names beginning notification_ hold values between 0x7f0b00ed and 0x7f0b00fd; notify and
     * notify_bphone follow with 0x7f0b00ff and 0x7f0b0100 from the static block, so the rising
     * order holds across literal and assigned fields alike.
     */
    public static final int notification_action = 0x7f0b00ed;
    public static final int notification_action_tombstone = 0x7f0b00ee;
    public static final int notification_media_action = 0x7f0b00f0;
    public static final int notification_media_cancel_action = 0x7f0b00f1;
    public static final int notification_template_big_media = 0x7f0b00f3;
    public static final int notification_template_big_media_custom = 0x7f0b00f4;
    public static final int notification_template_big_media_narrow = 0x7f0b00f5;
    public static final int notification_template_big_media_narrow_custom = 0x7f0b00f6;
    public static final int notification_template_custom_big = 0x7f0b00f7;
    public static final int notification_template_icon_group = 0x7f0b00f8;
    public static final int notification_template_lines_media = 0x7f0b00f9;
    public static final int notification_template_media = 0x7f0b00fa;
    public static final int notification_template_media_custom = 0x7f0b00fb;
    public static final int notification_template_part_chronometer = 0x7f0b00fc;
    public static final int notification_template_part_time = 0x7f0b00fd;
    public static final int notify;
    public static final int notify_bphone;
    public static final int notify_buy = 0x7f0b0101;
    public static final int notify_buy_old_version = 0x7f0b0102;
    public static final int notify_old_version = 0x7f0b0103;
    public static final int popup_windows_menu = 0x7f0b0106;
    public static final int popup_windows_menu_item = 0x7f0b0107;
    public static final int private_diary_layout;
    public static final int recommend_popup = 0x7f0b0112;
    public static final int row_contact_info = 0x7f0b0116;
    public static final int row_image_capture_listview = 0x7f0b011c;
    public static final int row_listview_dialog_with_image = 0x7f0b0120;
    /**
     * row_main_bms gets 0x7f0b0122 in the static block, directly before row_main_bms_2 at
     * 0x7f0b0123, so literal and assigned fields interleave in one sequence.
     */
    public static final int row_main_bms;
    public static final int row_main_bms_2 = 0x7f0b0123;
    public static final int row_main_bms_3 = 0x7f0b0124;
    public static final int row_main_bms_check_box = 0x7f0b0125;
    public static final int row_rule_spam_info;
    public static final int row_sms_calllog_info = 0x7f0b012a;
    public static final int scan_report_layout_ok = 0x7f0b0133;
    public static final int select_dialog_item_material = 0x7f0b0136;
    public static final int select_dialog_multichoice_material = 0x7f0b0137;
    public static final int select_dialog_singlechoice_material = 0x7f0b0138;
    /**
     * The service_ entries run with no gaps from 0x7f0b013a to 0x7f0b014c, nineteen IDs over
     * nineteen names.
     */
    public static final int service_access_active_block = 0x7f0b013a;
    public static final int service_access_active_bot = 0x7f0b013b;
    public static final int service_access_active_custom_block = 0x7f0b013c;
    public static final int service_access_active_custom_bot = 0x7f0b013d;
    public static final int service_access_active_mid = 0x7f0b013e;
    public static final int service_access_active_scroll = 0x7f0b013f;
    public static final int service_access_active_scroll_block = 0x7f0b0140;
    public static final int service_access_active_top = 0x7f0b0141;
    public static final int service_notify_active_block = 0x7f0b0142;
    public static final int service_notify_active_bot = 0x7f0b0143;
    public static final int service_notify_active_mid = 0x7f0b0144;
    public static final int service_notify_active_top = 0x7f0b0145;
    public static final int service_tooltip_notifi_bot = 0x7f0b0146;
    public static final int service_tooltip_notifi_mid = 0x7f0b0147;
    public static final int service_tooltip_notifi_top = 0x7f0b0148;
    public static final int service_usage_access_active_block = 0x7f0b0149;
    public static final int service_usage_access_active_bot = 0x7f0b014a;
    public static final int service_usage_access_active_mid = 0x7f0b014b;
    public static final int service_usage_access_active_top = 0x7f0b014c;
    public static final int setting_activity = 0x7f0b014d;
    public static final int spam_diary_layout;
    public static final int spam_diary_row;
    public static final int spinner_item = 0x7f0b0154;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b0155;
    /**
     * Assigned 0x7f0b0156 in the static block, one below title_bar_not_home.
     */
    public static final int timeblock;
    public static final int title_bar_not_home = 0x7f0b0157;
    public static final int toast = 0x7f0b0158;
    public static final int view_call_spam = 0x7f0b0164;
    public static final int view_call_spam_select_type = 0x7f0b0165;
    public static final int view_popup_float = 0x7f0b0166;
    /**
     * The highest value in the class; the R.layout copies below are the only fields whose values
     * this class does not state.
     */
    public static final int widgetlayout = 0x7f0b016d;

    static {
        // Runs once when the class is initialized, textually before the R.layout copies at the
        // end; each value fits between those of its neighbours in the declaration list.
        activity_list_rule_spam = 0x7f0b002e;
        activity_sms_calllog_list = 0x7f0b003d;
        daily_alarm_dialog = 0x7f0b0076;
        fragment_spam = 0x7f0b00ab;
        fragment_spam_call = 0x7f0b00ac;
        load_more_footer = 0x7f0b00de;
        notify = 0x7f0b00ff;
        notify_bphone = 0x7f0b0100;
        private_diary_layout = 0x7f0b010c;
        // Each line here sets a different field; assigning one a second time would not compile,
        // because all are final.
        row_main_bms = 0x7f0b0122;
        row_rule_spam_info = 0x7f0b0128;
        spam_diary_layout = 0x7f0b0151;
        spam_diary_row = 0x7f0b0152;
        // Last blank final; after this block all fourteen have their values.
        timeblock = 0x7f0b0156;
    }

    // Names that callers use through this table; values as the tables of the same kind give them.
    public static final int activity_ads_block_diary = R.layout.activity_ads_block_diary;
    /**
     * Each takes whatever R.layout holds when this class initializes, and the R import is used
     * only by these six lines.
     */
    public static final int activity_ads_detector = R.layout.activity_ads_detector;
    public static final int activity_list_notifications = R.layout.activity_list_notifications;
    public static final int list_item_notification = R.layout.list_item_notification;
    public static final int row_item_app_white_list_disturb_block = R.layout.row_item_app_white_list_disturb_block;
    /**
     * view_waring_app_rare_use keeps the R.layout spelling, so the name on the right has to match
     * that field exactly to compile.
     */
    public static final int view_waring_app_rare_use = R.layout.view_waring_app_rare_use;
}
