/*
 * Gives layout names fixed int identifiers as public static final fields on a final class that
 * declares no methods. The fields fall into two lists that share one numbering. The first list
 * holds blank finals that the static initializer at the end assigns, and the second holds fields
 * whose literal value sits in the declaration. Values from the two lists interleave, so the names
 * on either side of a number may belong to the other list. Once class initialization has run,
 * every field keeps its value and a lookup is a plain field read.
 */
package unnamed;

/**
 * Maps layout names to int IDs, one distinct value per name. Every value has the same upper half,
 * 0x7f0b, and they differ only in the lower half. Within each group of fields the values rise in
 * name order. The numbering has gaps: no field here holds 0x7f0b0001 or 0x7f0b001e. So the number
 * of fields says nothing about the largest value, and a missing number does not mean a field was
 * lost.
 */
public final class LayoutIds3 {

    /**
     * Heads the list of blank finals. Their declarations carry no initializer, so none of them is
     * a constant variable in the Java sense. A class that reads one loads the value at run time,
     * and that read first triggers this class's static initializer. Unlike the literal fields
     * further down, none of these may appear as a switch case label or an annotation argument.
     */
    public static final int activity_backup_private;
    public static final int activity_block_notification;
    public static final int activity_contact_private_detail;
    public static final int activity_daily_statistics;
    public static final int activity_image_capture_show;
    public static final int activity_note_private_open;
    public static final int activity_restore_private;
    public static final int activity_safe_box_settings;
    public static final int activity_video_private_view;
    public static final int album_image;
    public static final int app_lock_password;
    public static final int app_lock_pattern;
    public static final int app_lock_pin;
    public static final int backup_single_list_choice;
    public static final int bkav_notification;
    public static final int custom_icon_item_layout;
    public static final int detail_sms;
    public static final int dialog_chose_background_app_lock;
    public static final int dialog_fake_lock_setting;
    public static final int dialog_info;
    public static final int dialog_info_image_capture;
    public static final int dialog_info_nocancle;
    public static final int dialog_listview_content;
    public static final int dialog_listview_item;
    public static final int dialog_listview_title;
    public static final int dialog_progress_horizen;
    public static final int dialog_progressbar;
    public static final int dialog_prompt_usage_access;
    public static final int fake_lock_setting_dialog;
    public static final int file_dialog_horizental_progress;
    public static final int file_dialog_progress;
    public static final int file_private_layout;
    public static final int fragment_private_content_layout;
    public static final int gallery_image_pager;
    public static final int gallery_image_pager_item;
    public static final int help_dialog;
    public static final int layout_main_listview_not_home;
    public static final int layout_main_notice_gridview_not_home;
    public static final int layout_main_notice_import_video_not_home;
    public static final int layout_main_notice_listview_not_home;
    public static final int layout_transparent;
    public static final int listview_layout_diary;
    public static final int message_chat_in;
    public static final int message_chat_out;
    public static final int note_voicerecord_import;
    public static final int notification_block_layout;
    public static final int notify_safe_box_bphone;
    public static final int row_calllog_private;
    public static final int row_calllog_private_detail;
    public static final int row_contact_private;
    public static final int row_file_private;
    public static final int row_file_private_size;
    public static final int row_gallery_image_private;
    public static final int row_image_capture_listview;
    public static final int row_item_block_notification;
    public static final int row_item_statistic;
    public static final int row_lock_app;
    public static final int row_main_bms_check_box;
    public static final int row_note_private;
    public static final int row_sms_detail;
    public static final int row_sms_private;
    public static final int row_video_private;
    public static final int tooltips_usage_access;

    /**
     * Heads the list of fields with literal initializers. Each is a constant variable, so a class
     * that reads one gets the number built in when that class is compiled, and the read does not
     * trigger initialization here. A changed value in this list therefore reaches other classes
     * only when they are recompiled. In decimal this first value is 2131427328. The top byte 0x7f
     * has its high bit clear, so every value in the class is a positive int.
     */
    public static final int a_banner_layout = 0x7f0b0000;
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
    public static final int activity_access_active = 0x7f0b001f;
    /**
     * Sits inside a run of four consecutive numbers split across both lists.
     * activity_contact_private_detail takes 0x0026 and activity_daily_statistics takes 0x0028 in
     * the static block, and activity_data_import below takes 0x0029. The gaps this list shows at
     * 0x0026 and 0x0028 are therefore not free.
     */
    public static final int activity_contacts_list = 0x7f0b0027;
    public static final int activity_data_import = 0x7f0b0029;
    public static final int activity_lock_app_select = 0x7f0b0030;
    public static final int activity_notify_active = 0x7f0b0035;
    public static final int activity_permission_access = 0x7f0b0037;
    public static final int activity_service_advance_active = 0x7f0b003c;
    public static final int activity_sms_calllog_list = 0x7f0b003d;
    public static final int activity_usage_access_active = 0x7f0b003f;
    public static final int add_contact_adapter = 0x7f0b0044;
    /**
     * Every number from this 0x0046 up to app_lock_transparent at 0x004c is used. The literals
     * take 0x0046, 0x0049, 0x004b and 0x004c. The blank finals app_lock_password, app_lock_pattern
     * and app_lock_pin take 0x0047, 0x0048 and 0x004a, so no number in that span is free.
     */
    public static final int app_lock_fake_crash = 0x7f0b0046;
    public static final int app_lock_pattern_setting = 0x7f0b0049;
    public static final int app_lock_pin_setting = 0x7f0b004b;
    public static final int app_lock_transparent = 0x7f0b004c;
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
    public static final int bkav_header_list_view = 0x7f0b0060;
    /**
     * The previous literal holds 0x0060 and this one holds 0x0068, but only six of the seven
     * numbers between them are unused, because a blank final in the static block takes 0x0061.
     * Finding a free number means checking both lists, not just the neighbours here.
     */
    public static final int bottom_btn_bar = 0x7f0b0068;
    public static final int bottom_button_bar = 0x7f0b0069;
    public static final int call_log_detail_private = 0x7f0b006b;
    public static final int call_log_layout = 0x7f0b006c;
    public static final int choose_language_item = 0x7f0b006f;
    public static final int contact_item = 0x7f0b0071;
    public static final int contact_private_item = 0x7f0b0072;
    public static final int conversation_customer_title = 0x7f0b0073;
    public static final int custom_dialog = 0x7f0b0074;
    public static final int dialog_alert_message_layout = 0x7f0b0078;
    public static final int dialog_banner_2018 = 0x7f0b0079;
    public static final int dialog_banner_not_close_2018 = 0x7f0b007a;
    public static final int dialog_banner_not_logo = 0x7f0b007b;
    public static final int dialog_checkbox_layout = 0x7f0b007c;
    public static final int dialog_confirmation = 0x7f0b007f;
    public static final int dialog_confirmation_v2 = 0x7f0b0080;
    public static final int dialog_edit_text_layout = 0x7f0b0081;
    public static final int dialog_info_layout = 0x7f0b0085;
    public static final int dialog_layout_list_view = 0x7f0b0087;
    public static final int dialog_listview_layout_not_logo = 0x7f0b008a;
    public static final int dialog_progress_bar = 0x7f0b008d;
    public static final int dialog_radio_choose_layout = 0x7f0b0091;
    public static final int dialog_reset_pass_layout = 0x7f0b0092;
    public static final int dialog_show_network_alert = 0x7f0b0095;
    public static final int enterkeysetup = 0x7f0b0096;
    public static final int fake_dialog_crash = 0x7f0b0097;
    public static final int file_private_import_layout = 0x7f0b009b;
    /**
     * fragment_private_content_layout takes 0x00a7 in the static block. That falls between this
     * 0x00a5 and fragment_tabs_pager at 0x00ae, matching the name order monitor, private, tabs.
     */
    public static final int fragment_monitor = 0x7f0b00a5;
    public static final int fragment_tabs_pager = 0x7f0b00ae;
    public static final int fragment_titlebar = 0x7f0b00af;
    public static final int gallery_image_selection = 0x7f0b00b2;
    public static final int gallery_video_selection = 0x7f0b00b3;
    public static final int image_list = 0x7f0b00ba;
    public static final int item_list_setting = 0x7f0b00bb;
    public static final int layout_add_edit_help = 0x7f0b00bd;
    public static final int layout_delete_cancel = 0x7f0b00c1;
    public static final int layout_description = 0x7f0b00c2;
    public static final int layout_description_contact = 0x7f0b00c3;
    public static final int layout_preference_category = 0x7f0b00cc;
    public static final int layout_restore_delete_cancel = 0x7f0b00d0;
    public static final int layout_sms_main = 0x7f0b00d3;
    public static final int listview_layout_not_home = 0x7f0b00db;
    public static final int listview_layout_on_off = 0x7f0b00dc;
    public static final int listview_layout_search = 0x7f0b00dd;
    public static final int lock_pin_layout = 0x7f0b00df;
    public static final int login_log_item = 0x7f0b00e1;
    public static final int login_password = 0x7f0b00e2;
    public static final int login_password_item = 0x7f0b00e3;
    public static final int message_private_layout = 0x7f0b00e7;
    public static final int note_private_item_layout = 0x7f0b00eb;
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
    public static final int notifications_layout = 0x7f0b00fe;
    /**
     * This value, 0x00ff (255 in the lower half), is followed by 0x0100 (256) on the next line.
     * The carry moves into the third hex digit and leaves the upper half 0x7f0b unchanged, so
     * across that boundary the values still rise both in number and by name.
     */
    public static final int notify = 0x7f0b00ff;
    public static final int notify_bphone = 0x7f0b0100;
    public static final int notify_buy = 0x7f0b0101;
    public static final int notify_buy_old_version = 0x7f0b0102;
    public static final int notify_old_version = 0x7f0b0103;
    public static final int notifycation_main = 0x7f0b0105;
    public static final int popup_windows_menu = 0x7f0b0106;
    public static final int popup_windows_menu_item = 0x7f0b0107;
    public static final int preference_checkbox_item = 0x7f0b0108;
    public static final int preference_editext_item = 0x7f0b0109;
    public static final int preference_header_item = 0x7f0b010a;
    public static final int ptr_header = 0x7f0b010d;
    public static final int pull_to_refresh_header_horizontal = 0x7f0b010e;
    public static final int pull_to_refresh_header_vertical = 0x7f0b010f;
    public static final int recommend_popup = 0x7f0b0112;
    public static final int row_calllog_list = 0x7f0b0113;
    public static final int row_contact_info = 0x7f0b0116;
    public static final int row_contact_list = 0x7f0b0117;
    public static final int row_listview_dialog_with_image = 0x7f0b0120;
    public static final int row_main_bms = 0x7f0b0122;
    public static final int row_main_bms_2 = 0x7f0b0123;
    public static final int row_main_bms_3 = 0x7f0b0124;
    public static final int row_sms_calllog_info = 0x7f0b012a;
    public static final int row_sms_detail_header = 0x7f0b012c;
    public static final int row_sms_list = 0x7f0b012d;
    public static final int select_dialog_item_material = 0x7f0b0136;
    public static final int select_dialog_multichoice_material = 0x7f0b0137;
    public static final int select_dialog_singlechoice_material = 0x7f0b0138;
    public static final int send_sms_dualsim = 0x7f0b0139;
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
    public static final int setting_custom_notify_text = 0x7f0b014e;
    public static final int signle_choice_item = 0x7f0b0150;
    public static final int spinner_item = 0x7f0b0154;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b0155;
    public static final int title_bar_not_home = 0x7f0b0157;
    public static final int toast = 0x7f0b0158;
    public static final int tooltips_layout = 0x7f0b015b;
    public static final int top_button_bar_add = 0x7f0b015d;
    public static final int top_button_bar_add_edit = 0x7f0b015e;
    public static final int top_button_bar_edit_line = 0x7f0b015f;
    public static final int top_button_bar_gone = 0x7f0b0160;
    public static final int uninstall_layout = 0x7f0b0161;
    public static final int view_call_spam = 0x7f0b0164;
    public static final int view_call_spam_select_type = 0x7f0b0165;
    public static final int view_popup_float = 0x7f0b0166;
    public static final int widgetlayout = 0x7f0b016d;
    /**
     * This is the largest value in the class. Its lower half, 0x016f, is 367, so every ID here
     * falls between 0x7f0b0000 and 0x7f0b016f, with many numbers in that span unused.
     */
    public static final int window_capture = 0x7f0b016f;

    static {
        // Assigns each blank final declared above exactly once. Java refuses to compile the class
        // if any of them is left unassigned here or is assigned a second time. No assignment reads
        // another field, so these lines can go in any order. The values fill gaps between the
        // literal constants. For example, activity_backup_private = 0x7f0b0022 lies between
        // activity_access_active (0x7f0b001f) and activity_contacts_list (0x7f0b0027). A new or
        // changed value must not repeat any number used in either group.
        activity_backup_private = 0x7f0b0022;
        activity_block_notification = 0x7f0b0024;
        activity_contact_private_detail = 0x7f0b0026;
        // 0x0028 fills the slot between activity_contacts_list (0x0027) and activity_data_import
        // (0x0029). The name order holds because daily and data first differ at their third
        // letter, where i comes before t.
        activity_daily_statistics = 0x7f0b0028;
        activity_image_capture_show = 0x7f0b002c;
        activity_note_private_open = 0x7f0b0034;
        activity_restore_private = 0x7f0b003a;
        activity_safe_box_settings = 0x7f0b003b;
        activity_video_private_view = 0x7f0b0040;
        // 0x0045 falls between add_contact_adapter (0x0044) and app_lock_fake_crash (0x0046).
        // album_image is placed by its second letter, since l comes between d and p.
        album_image = 0x7f0b0045;
        app_lock_password = 0x7f0b0047;
        app_lock_pattern = 0x7f0b0048;
        app_lock_pin = 0x7f0b004a;
        backup_single_list_choice = 0x7f0b004f;
        bkav_notification = 0x7f0b0061;
        custom_icon_item_layout = 0x7f0b0075;
        detail_sms = 0x7f0b0077;
        dialog_chose_background_app_lock = 0x7f0b007d;
        dialog_fake_lock_setting = 0x7f0b0082;
        // The names from dialog_info through dialog_listview_title cover 0x0083 to 0x008b with no
        // gap. The literals dialog_info_layout, dialog_layout_list_view and
        // dialog_listview_layout_not_logo hold 0x0085, 0x0087 and 0x008a, and six assignments here
        // take the other six numbers in that span.
        dialog_info = 0x7f0b0083;
        dialog_info_image_capture = 0x7f0b0084;
        dialog_info_nocancle = 0x7f0b0086;
        dialog_listview_content = 0x7f0b0088;
        dialog_listview_item = 0x7f0b0089;
        dialog_listview_title = 0x7f0b008b;
        // dialog_progress_bar (0x008d), this field (0x008e) and dialog_progressbar (0x008f) show
        // how ties in the name order break. After dialog_progress, an underscore comes before the
        // letter b, as the character codes 0x5f and 0x62 do. _bar then comes before _horizen
        // because b comes before h.
        dialog_progress_horizen = 0x7f0b008e;
        dialog_progressbar = 0x7f0b008f;
        dialog_prompt_usage_access = 0x7f0b0090;
        fake_lock_setting_dialog = 0x7f0b0098;
        file_dialog_horizental_progress = 0x7f0b0099;
        file_dialog_progress = 0x7f0b009a;
        file_private_layout = 0x7f0b009c;
        fragment_private_content_layout = 0x7f0b00a7;
        gallery_image_pager = 0x7f0b00b0;
        gallery_image_pager_item = 0x7f0b00b1;
        help_dialog = 0x7f0b00b7;
        // The four layout_main names take 0x00c7 to 0x00ca in a row, with no literal between them.
        // They sit after layout_description_contact (0x00c3) and before layout_preference_category
        // (0x00cc). Neither list uses 0x00c4 to 0x00c6 or 0x00cb.
        layout_main_listview_not_home = 0x7f0b00c7;
        layout_main_notice_gridview_not_home = 0x7f0b00c8;
        layout_main_notice_import_video_not_home = 0x7f0b00c9;
        layout_main_notice_listview_not_home = 0x7f0b00ca;
        layout_transparent = 0x7f0b00d6;
        listview_layout_diary = 0x7f0b00da;
        message_chat_in = 0x7f0b00e5;
        message_chat_out = 0x7f0b00e6;
        note_voicerecord_import = 0x7f0b00ec;
        notification_block_layout = 0x7f0b00ef;
        notify_safe_box_bphone = 0x7f0b0104;
        row_calllog_private = 0x7f0b0114;
        row_calllog_private_detail = 0x7f0b0115;
        row_contact_private = 0x7f0b0118;
        row_file_private = 0x7f0b0119;
        row_file_private_size = 0x7f0b011a;
        row_gallery_image_private = 0x7f0b011b;
        row_image_capture_listview = 0x7f0b011c;
        // Jumps from 0x011c on the line above to 0x011e, and no field in either list holds 0x011d.
        // The run from 0x0118 to 0x011c before it belongs wholly to this block.
        row_item_block_notification = 0x7f0b011e;
        row_item_statistic = 0x7f0b011f;
        row_lock_app = 0x7f0b0121;
        // Follows row_main_bms_3 (0x0124) in the literal list, so the check box layout gets the
        // next number, 0x0125. After row_main_bms_ a digit comes before a letter, since as
        // character codes 3 is 0x33 and c is 0x63.
        row_main_bms_check_box = 0x7f0b0125;
        row_note_private = 0x7f0b0127;
        row_sms_detail = 0x7f0b012b;
        row_sms_private = 0x7f0b012e;
        row_video_private = 0x7f0b012f;
        // This is the last assignment and the largest value the block sets, 0x015c. It is one
        // above tooltips_layout (0x015b) and one below top_button_bar_add (0x015d). The name order
        // holds because tooltips_l comes before tooltips_u, and tooltips comes before top since o
        // comes before p at the third letter.
        tooltips_usage_access = 0x7f0b015c;
    }
}
