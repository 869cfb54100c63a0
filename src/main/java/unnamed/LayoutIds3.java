package unnamed;

/**
 * Maps layout names to int IDs, one distinct value per name. Every value has the same upper half,
 * 0x7f0c, and they differ only in the lower half. Within each group of fields the values rise in
 * name order. The numbering has gaps: no field here holds 0x7f0c0001 or 0x7f0c001e. So the number
 * of fields says nothing about the largest value, and a missing number does not mean a field was
 * lost.
 */
public final class LayoutIds3 {

    /**
     * These fields are blank finals, set once in the static block below rather than at their
     * declaration. That keeps them from being compile-time constants. Callers read each value at
     * run time, which causes this class to be initialised first, and the number is not copied into
     * the calling class. A change to a value here therefore reaches callers without rebuilding
     * them. The cost is that none of these fields can be used as a switch case label or as an
     * annotation argument.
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
     * From here on, each field is initialised with a literal at its declaration, so each is a
     * compile-time constant. The compiler copies the number into every class that uses it.
     * Changing a value here means rebuilding every user, or old numbers stay behind in their
     * bytecode. These fields can be used in switch cases and annotations. Reading one does not
     * trigger initialisation of this class.
     */
    public static final int a_banner_layout = 0x7f0c0000;
    public static final int abc_action_bar_title_item = 0x7f0c0002;
    public static final int abc_action_bar_up_container = 0x7f0c0003;
    public static final int abc_action_menu_item_layout = 0x7f0c0004;
    public static final int abc_action_menu_layout = 0x7f0c0005;
    public static final int abc_action_mode_bar = 0x7f0c0006;
    public static final int abc_action_mode_close_item_material = 0x7f0c0007;
    public static final int abc_activity_chooser_view = 0x7f0c0008;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0009;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c000a;
    public static final int abc_alert_dialog_material = 0x7f0c000b;
    public static final int abc_alert_dialog_title_material = 0x7f0c000c;
    public static final int abc_cascading_menu_item_layout = 0x7f0c000d;
    public static final int abc_dialog_title_material = 0x7f0c000e;
    public static final int abc_expanded_menu_layout = 0x7f0c000f;
    public static final int abc_list_menu_item_checkbox = 0x7f0c0010;
    public static final int abc_list_menu_item_icon = 0x7f0c0011;
    public static final int abc_list_menu_item_layout = 0x7f0c0012;
    public static final int abc_list_menu_item_radio = 0x7f0c0013;
    public static final int abc_popup_menu_header_item_layout = 0x7f0c0014;
    public static final int abc_popup_menu_item_layout = 0x7f0c0015;
    public static final int abc_screen_content_include = 0x7f0c0016;
    public static final int abc_screen_simple = 0x7f0c0017;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0c0018;
    public static final int abc_screen_toolbar = 0x7f0c0019;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0c001a;
    public static final int abc_search_view = 0x7f0c001b;
    public static final int abc_select_dialog_material = 0x7f0c001c;
    public static final int abc_tooltip = 0x7f0c001d;
    public static final int activity_access_active = 0x7f0c001f;
    public static final int activity_contacts_list = 0x7f0c0027;
    public static final int activity_data_import = 0x7f0c0029;
    public static final int activity_lock_app_select = 0x7f0c0030;
    public static final int activity_notify_active = 0x7f0c0035;
    public static final int activity_permission_access = 0x7f0c0037;
    public static final int activity_service_advance_active = 0x7f0c003c;
    public static final int activity_sms_calllog_list = 0x7f0c003d;
    public static final int activity_usage_access_active = 0x7f0c003f;
    public static final int add_contact_adapter = 0x7f0c0044;
    public static final int app_lock_fake_crash = 0x7f0c0046;
    public static final int app_lock_pattern_setting = 0x7f0c0049;
    public static final int app_lock_pin_setting = 0x7f0c004b;
    public static final int app_lock_transparent = 0x7f0c004c;
    public static final int banner_bms_back = 0x7f0c0050;
    public static final int banner_bms_back_delete = 0x7f0c0051;
    public static final int banner_bms_back_on_off = 0x7f0c0052;
    public static final int banner_bms_back_search = 0x7f0c0053;
    public static final int banner_bms_logo_app_lock = 0x7f0c0054;
    public static final int banner_bms_logo_delete = 0x7f0c0055;
    public static final int banner_bms_logo_fingerprint = 0x7f0c0056;
    public static final int banner_bms_logo_home = 0x7f0c0057;
    public static final int banner_bms_logo_not_home = 0x7f0c0058;
    public static final int banner_bms_logo_on_off = 0x7f0c0059;
    public static final int banner_bms_notice_back_fingerprint = 0x7f0c005a;
    public static final int banner_bms_notice_back_home = 0x7f0c005b;
    public static final int banner_bms_notice_back_not_home = 0x7f0c005c;
    public static final int banner_bms_notice_home = 0x7f0c005d;
    public static final int banner_bms_notice_not_home = 0x7f0c005e;
    public static final int banner_bms_notice_not_home_lock = 0x7f0c005f;
    public static final int bkav_header_list_view = 0x7f0c0060;
    public static final int bottom_btn_bar = 0x7f0c0068;
    public static final int bottom_button_bar = 0x7f0c0069;
    public static final int call_log_detail_private = 0x7f0c006b;
    public static final int call_log_layout = 0x7f0c006c;
    public static final int choose_language_item = 0x7f0c006f;
    public static final int contact_item = 0x7f0c0071;
    public static final int contact_private_item = 0x7f0c0072;
    public static final int conversation_customer_title = 0x7f0c0073;
    public static final int custom_dialog = 0x7f0c0074;
    public static final int dialog_alert_message_layout = 0x7f0c0078;
    public static final int dialog_banner_2018 = 0x7f0c0079;
    public static final int dialog_banner_not_close_2018 = 0x7f0c007a;
    public static final int dialog_banner_not_logo = 0x7f0c007b;
    public static final int dialog_checkbox_layout = 0x7f0c007c;
    public static final int dialog_confirmation = 0x7f0c007f;
    public static final int dialog_confirmation_v2 = 0x7f0c0080;
    public static final int dialog_edit_text_layout = 0x7f0c0081;
    public static final int dialog_info_layout = 0x7f0c0085;
    public static final int dialog_layout_list_view = 0x7f0c0087;
    public static final int dialog_listview_layout_not_logo = 0x7f0c008a;
    public static final int dialog_progress_bar = 0x7f0c008d;
    public static final int dialog_radio_choose_layout = 0x7f0c0091;
    public static final int dialog_reset_pass_layout = 0x7f0c0092;
    public static final int dialog_show_network_alert = 0x7f0c0095;
    public static final int enterkeysetup = 0x7f0c0096;
    public static final int fake_dialog_crash = 0x7f0c0097;
    public static final int file_private_import_layout = 0x7f0c009b;
    public static final int fragment_monitor = 0x7f0c00a5;
    public static final int fragment_tabs_pager = 0x7f0c00ae;
    public static final int fragment_titlebar = 0x7f0c00af;
    public static final int gallery_image_selection = 0x7f0c00b2;
    public static final int gallery_video_selection = 0x7f0c00b3;
    public static final int image_list = 0x7f0c00ba;
    public static final int item_list_setting = 0x7f0c00bb;
    public static final int layout_add_edit_help = 0x7f0c00bd;
    public static final int layout_delete_cancel = 0x7f0c00c1;
    public static final int layout_description = 0x7f0c00c2;
    public static final int layout_description_contact = 0x7f0c00c3;
    public static final int layout_preference_category = 0x7f0c00cc;
    public static final int layout_restore_delete_cancel = 0x7f0c00d0;
    public static final int layout_sms_main = 0x7f0c00d3;
    public static final int listview_layout_not_home = 0x7f0c00db;
    public static final int listview_layout_on_off = 0x7f0c00dc;
    public static final int listview_layout_search = 0x7f0c00dd;
    public static final int lock_pin_layout = 0x7f0c00df;
    public static final int login_log_item = 0x7f0c00e1;
    public static final int login_password = 0x7f0c00e2;
    public static final int login_password_item = 0x7f0c00e3;
    public static final int message_private_layout = 0x7f0c00e7;
    public static final int note_private_item_layout = 0x7f0c00eb;
    public static final int notification_action = 0x7f0c00ed;
    public static final int notification_action_tombstone = 0x7f0c00ee;
    public static final int notification_media_action = 0x7f0c00f0;
    public static final int notification_media_cancel_action = 0x7f0c00f1;
    public static final int notification_template_big_media = 0x7f0c00f3;
    public static final int notification_template_big_media_custom = 0x7f0c00f4;
    public static final int notification_template_big_media_narrow = 0x7f0c00f5;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c00f6;
    public static final int notification_template_custom_big = 0x7f0c00f7;
    public static final int notification_template_icon_group = 0x7f0c00f8;
    public static final int notification_template_lines_media = 0x7f0c00f9;
    public static final int notification_template_media = 0x7f0c00fa;
    public static final int notification_template_media_custom = 0x7f0c00fb;
    public static final int notification_template_part_chronometer = 0x7f0c00fc;
    public static final int notification_template_part_time = 0x7f0c00fd;
    public static final int notifications_layout = 0x7f0c00fe;
    public static final int notify = 0x7f0c00ff;
    public static final int notify_bphone = 0x7f0c0100;
    public static final int notify_buy = 0x7f0c0101;
    public static final int notify_buy_old_version = 0x7f0c0102;
    public static final int notify_old_version = 0x7f0c0103;
    public static final int notifycation_main = 0x7f0c0105;
    public static final int popup_windows_menu = 0x7f0c0106;
    public static final int popup_windows_menu_item = 0x7f0c0107;
    public static final int preference_checkbox_item = 0x7f0c0108;
    public static final int preference_editext_item = 0x7f0c0109;
    public static final int preference_header_item = 0x7f0c010a;
    public static final int ptr_header = 0x7f0c010d;
    public static final int pull_to_refresh_header_horizontal = 0x7f0c010e;
    public static final int pull_to_refresh_header_vertical = 0x7f0c010f;
    public static final int recommend_popup = 0x7f0c0112;
    public static final int row_calllog_list = 0x7f0c0113;
    public static final int row_contact_info = 0x7f0c0116;
    public static final int row_contact_list = 0x7f0c0117;
    public static final int row_listview_dialog_with_image = 0x7f0c0120;
    public static final int row_main_bms = 0x7f0c0122;
    public static final int row_main_bms_2 = 0x7f0c0123;
    public static final int row_main_bms_3 = 0x7f0c0124;
    public static final int row_sms_calllog_info = 0x7f0c012a;
    public static final int row_sms_detail_header = 0x7f0c012c;
    public static final int row_sms_list = 0x7f0c012d;
    public static final int select_dialog_item_material = 0x7f0c0136;
    public static final int select_dialog_multichoice_material = 0x7f0c0137;
    public static final int select_dialog_singlechoice_material = 0x7f0c0138;
    public static final int send_sms_dualsim = 0x7f0c0139;
    public static final int service_access_active_block = 0x7f0c013a;
    public static final int service_access_active_bot = 0x7f0c013b;
    public static final int service_access_active_custom_block = 0x7f0c013c;
    public static final int service_access_active_custom_bot = 0x7f0c013d;
    public static final int service_access_active_mid = 0x7f0c013e;
    public static final int service_access_active_scroll = 0x7f0c013f;
    public static final int service_access_active_scroll_block = 0x7f0c0140;
    public static final int service_access_active_top = 0x7f0c0141;
    public static final int service_notify_active_block = 0x7f0c0142;
    public static final int service_notify_active_bot = 0x7f0c0143;
    public static final int service_notify_active_mid = 0x7f0c0144;
    public static final int service_notify_active_top = 0x7f0c0145;
    public static final int service_tooltip_notifi_bot = 0x7f0c0146;
    public static final int service_tooltip_notifi_mid = 0x7f0c0147;
    public static final int service_tooltip_notifi_top = 0x7f0c0148;
    public static final int service_usage_access_active_block = 0x7f0c0149;
    public static final int service_usage_access_active_bot = 0x7f0c014a;
    public static final int service_usage_access_active_mid = 0x7f0c014b;
    public static final int service_usage_access_active_top = 0x7f0c014c;
    public static final int setting_custom_notify_text = 0x7f0c014e;
    public static final int signle_choice_item = 0x7f0c0150;
    public static final int spinner_item = 0x7f0c0154;
    public static final int support_simple_spinner_dropdown_item = 0x7f0c0155;
    public static final int title_bar_not_home = 0x7f0c0157;
    public static final int toast = 0x7f0c0158;
    public static final int tooltips_layout = 0x7f0c015b;
    public static final int top_button_bar_add = 0x7f0c015d;
    public static final int top_button_bar_add_edit = 0x7f0c015e;
    public static final int top_button_bar_edit_line = 0x7f0c015f;
    public static final int top_button_bar_gone = 0x7f0c0160;
    public static final int uninstall_layout = 0x7f0c0161;
    public static final int view_call_spam = 0x7f0c0164;
    public static final int view_call_spam_select_type = 0x7f0c0165;
    public static final int view_popup_float = 0x7f0c0166;
    public static final int widgetlayout = 0x7f0c016d;
    /**
     * This is the largest value in the class. Its lower half, 0x016f, is 367, so every ID here
     * falls between 0x7f0c0000 and 0x7f0c016f, with many numbers in that span unused.
     */
    public static final int window_capture = 0x7f0c016f;

    static {
        // Assigns each blank final declared above exactly once. Java refuses to compile the class
        // if any of them is left unassigned here or is assigned a second time. No assignment reads
        // another field, so these lines can go in any order. The values fill gaps between the
        // literal constants. For example, activity_backup_private = 0x7f0c0022 lies between
        // activity_access_active (0x7f0c001f) and activity_contacts_list (0x7f0c0027). A new or
        // changed value must not repeat any number used in either group.
        activity_backup_private = 0x7f0c0022;
        activity_block_notification = 0x7f0c0024;
        activity_contact_private_detail = 0x7f0c0026;
        activity_daily_statistics = 0x7f0c0028;
        activity_image_capture_show = 0x7f0c002c;
        activity_note_private_open = 0x7f0c0034;
        activity_restore_private = 0x7f0c003a;
        activity_safe_box_settings = 0x7f0c003b;
        activity_video_private_view = 0x7f0c0040;
        album_image = 0x7f0c0045;
        app_lock_password = 0x7f0c0047;
        app_lock_pattern = 0x7f0c0048;
        app_lock_pin = 0x7f0c004a;
        backup_single_list_choice = 0x7f0c004f;
        bkav_notification = 0x7f0c0061;
        custom_icon_item_layout = 0x7f0c0075;
        detail_sms = 0x7f0c0077;
        dialog_chose_background_app_lock = 0x7f0c007d;
        dialog_fake_lock_setting = 0x7f0c0082;
        dialog_info = 0x7f0c0083;
        dialog_info_image_capture = 0x7f0c0084;
        dialog_info_nocancle = 0x7f0c0086;
        dialog_listview_content = 0x7f0c0088;
        dialog_listview_item = 0x7f0c0089;
        dialog_listview_title = 0x7f0c008b;
        dialog_progress_horizen = 0x7f0c008e;
        dialog_progressbar = 0x7f0c008f;
        dialog_prompt_usage_access = 0x7f0c0090;
        fake_lock_setting_dialog = 0x7f0c0098;
        file_dialog_horizental_progress = 0x7f0c0099;
        file_dialog_progress = 0x7f0c009a;
        file_private_layout = 0x7f0c009c;
        fragment_private_content_layout = 0x7f0c00a7;
        gallery_image_pager = 0x7f0c00b0;
        gallery_image_pager_item = 0x7f0c00b1;
        help_dialog = 0x7f0c00b7;
        layout_main_listview_not_home = 0x7f0c00c7;
        layout_main_notice_gridview_not_home = 0x7f0c00c8;
        layout_main_notice_import_video_not_home = 0x7f0c00c9;
        layout_main_notice_listview_not_home = 0x7f0c00ca;
        layout_transparent = 0x7f0c00d6;
        listview_layout_diary = 0x7f0c00da;
        message_chat_in = 0x7f0c00e5;
        message_chat_out = 0x7f0c00e6;
        note_voicerecord_import = 0x7f0c00ec;
        notification_block_layout = 0x7f0c00ef;
        notify_safe_box_bphone = 0x7f0c0104;
        row_calllog_private = 0x7f0c0114;
        row_calllog_private_detail = 0x7f0c0115;
        row_contact_private = 0x7f0c0118;
        row_file_private = 0x7f0c0119;
        row_file_private_size = 0x7f0c011a;
        row_gallery_image_private = 0x7f0c011b;
        row_image_capture_listview = 0x7f0c011c;
        row_item_block_notification = 0x7f0c011e;
        row_item_statistic = 0x7f0c011f;
        row_lock_app = 0x7f0c0121;
        row_main_bms_check_box = 0x7f0c0125;
        row_note_private = 0x7f0c0127;
        row_sms_detail = 0x7f0c012b;
        row_sms_private = 0x7f0c012e;
        row_video_private = 0x7f0c012f;
        tooltips_usage_access = 0x7f0c015c;
    }
}
