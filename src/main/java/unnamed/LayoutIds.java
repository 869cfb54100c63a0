/*
 * Holds int ids under layout names for other code to read as LayoutIds.name. Three of them come
 * straight from bms.main.R.layout, and the rest are fixed literals. There are no methods and no
 * state, so nothing needs to be called in any order. The decimal entries are listed in name order
 * with rising values. The last group mixes hexadecimal literals with R references, and only those
 * R references change on their own when the generated ids change.
 */
package unnamed;

import bms.main.R;

/**
 * The class is final and has only static fields, so it cannot be subclassed and its values are
 * read statically. Each field set from a literal is a compile-time constant that javac copies into
 * every class that reads it, so changing one value means rebuilding those classes as well.
 */
public final class LayoutIds {
    /**
     * Nothing checks a literal here against R: if the generated id for the same name changes, this
     * field keeps the old number.
     */
    public static final int a_banner_layout = 2131427328;
    /**
     * Values rise with the names but skip some integers (2131427328, then 2131427330), so a
     * neighbour's value cannot be found by adding one.
     */
    public static final int abc_action_bar_title_item = 2131427330;
    public static final int abc_action_bar_up_container = 2131427331;
    public static final int abc_action_menu_item_layout = 2131427332;
    public static final int abc_action_menu_layout = 2131427333;
    public static final int abc_action_mode_bar = 2131427334;
    public static final int abc_action_mode_close_item_material = 2131427335;
    public static final int abc_activity_chooser_view = 2131427336;
    public static final int abc_activity_chooser_view_list_item = 2131427337;
    public static final int abc_alert_dialog_button_bar_material = 2131427338;
    public static final int abc_alert_dialog_material = 2131427339;
    public static final int abc_alert_dialog_title_material = 2131427340;
    public static final int abc_cascading_menu_item_layout = 2131427341;
    public static final int abc_dialog_title_material = 2131427342;
    public static final int abc_expanded_menu_layout = 2131427343;
    public static final int abc_list_menu_item_checkbox = 2131427344;
    public static final int abc_list_menu_item_icon = 2131427345;
    public static final int abc_list_menu_item_layout = 2131427346;
    public static final int abc_list_menu_item_radio = 2131427347;
    public static final int abc_popup_menu_header_item_layout = 2131427348;
    public static final int abc_popup_menu_item_layout = 2131427349;
    public static final int abc_screen_content_include = 2131427350;
    public static final int abc_screen_simple = 2131427351;
    public static final int abc_screen_simple_overlay_action_mode = 2131427352;
    public static final int abc_screen_toolbar = 2131427353;
    public static final int abc_search_dropdown_item_icons_2line = 2131427354;
    public static final int abc_search_view = 2131427355;
    public static final int abc_select_dialog_material = 2131427356;
    public static final int abc_tooltip = 2131427357;
    /**
     * The gaps widen from here (2131427359, then 2131427367), so an entry's position says nothing
     * about its value; take a new entry's number from R.
     */
    public static final int activity_access_active = 2131427359;
    public static final int activity_contacts_list = 2131427367;
    public static final int activity_notify_active = 2131427381;
    public static final int activity_permission_access = 2131427383;
    public static final int activity_service_advance_active = 2131427388;
    public static final int activity_sms_calllog_list = 2131427389;
    public static final int activity_usage_access_active = 2131427391;
    public static final int app_lock_pattern_setting = 2131427401;
    public static final int app_lock_pin_setting = 2131427403;
    /**
     * The banner_bms_ names run without a gap from 2131427408 to 2131427423, one value per name in
     * name order.
     */
    public static final int banner_bms_back = 2131427408;
    public static final int banner_bms_back_delete = 2131427409;
    public static final int banner_bms_back_on_off = 2131427410;
    public static final int banner_bms_back_search = 2131427411;
    public static final int banner_bms_logo_app_lock = 2131427412;
    public static final int banner_bms_logo_delete = 2131427413;
    public static final int banner_bms_logo_fingerprint = 2131427414;
    public static final int banner_bms_logo_home = 2131427415;
    public static final int banner_bms_logo_not_home = 2131427416;
    public static final int banner_bms_logo_on_off = 2131427417;
    public static final int banner_bms_notice_back_fingerprint = 2131427418;
    public static final int banner_bms_notice_back_home = 2131427419;
    public static final int banner_bms_notice_back_not_home = 2131427420;
    public static final int banner_bms_notice_home = 2131427421;
    public static final int banner_bms_notice_not_home = 2131427422;
    public static final int banner_bms_notice_not_home_lock = 2131427423;
    /**
     * dialog_listview_content and dialog_progress_horizen share this prefix, but they sit in the
     * last group, outside this sorted run.
     */
    public static final int dialog_alert_message_layout = 2131427448;
    public static final int dialog_banner_2018 = 2131427449;
    public static final int dialog_banner_not_close_2018 = 2131427450;
    public static final int dialog_banner_not_logo = 2131427451;
    public static final int dialog_checkbox_layout = 2131427452;
    public static final int dialog_confirmation = 2131427455;
    public static final int dialog_confirmation_v2 = 2131427456;
    public static final int dialog_edit_text_layout = 2131427457;
    public static final int dialog_info_image_capture = 2131427460;
    public static final int dialog_info_layout = 2131427461;
    public static final int dialog_layout_list_view = 2131427463;
    public static final int dialog_listview_layout_not_logo = 2131427466;
    public static final int dialog_progress_bar = 2131427469;
    public static final int dialog_radio_choose_layout = 2131427473;
    public static final int dialog_reset_pass_layout = 2131427474;
    public static final int fragment_titlebar = 2131427503;
    public static final int layout_restore_delete_cancel = 2131427536;
    public static final int listview_layout_diary = 2131427546;
    public static final int listview_layout_not_home = 2131427547;
    public static final int listview_layout_on_off = 2131427548;
    public static final int listview_layout_search = 2131427549;
    public static final int notification_action = 2131427565;
    public static final int notification_action_tombstone = 2131427566;
    public static final int notification_media_action = 2131427568;
    public static final int notification_media_cancel_action = 2131427569;
    public static final int notification_template_big_media = 2131427571;
    public static final int notification_template_big_media_custom = 2131427572;
    public static final int notification_template_big_media_narrow = 2131427573;
    public static final int notification_template_big_media_narrow_custom = 2131427574;
    public static final int notification_template_custom_big = 2131427575;
    public static final int notification_template_icon_group = 2131427576;
    public static final int notification_template_lines_media = 2131427577;
    public static final int notification_template_media = 2131427578;
    public static final int notification_template_media_custom = 2131427579;
    public static final int notification_template_part_chronometer = 2131427580;
    public static final int notification_template_part_time = 2131427581;
    /**
     * notify and its variants sit between the notification templates and popup_windows_menu
     * because the list is sorted by name, not by purpose.
     */
    public static final int notify = 2131427583;
    public static final int notify_bphone = 2131427584;
    public static final int notify_buy = 2131427585;
    public static final int notify_buy_old_version = 2131427586;
    public static final int notify_old_version = 2131427587;
    public static final int popup_windows_menu = 2131427590;
    public static final int popup_windows_menu_item = 2131427591;
    public static final int recommend_popup = 2131427602;
    public static final int row_contact_info = 2131427606;
    public static final int row_image_capture_listview = 2131427612;
    public static final int row_listview_dialog_with_image = 2131427616;
    public static final int row_main_bms = 2131427618;
    public static final int row_main_bms_2 = 2131427619;
    public static final int row_main_bms_3 = 2131427620;
    public static final int row_main_bms_check_box = 2131427621;
    public static final int row_sms_calllog_info = 2131427626;
    public static final int select_dialog_item_material = 2131427638;
    public static final int select_dialog_multichoice_material = 2131427639;
    public static final int select_dialog_singlechoice_material = 2131427640;
    /**
     * The service_ top, mid, bot, block and scroll pieces are separate ids with consecutive values
     * from 2131427642 to 2131427660.
     */
    public static final int service_access_active_block = 2131427642;
    public static final int service_access_active_bot = 2131427643;
    public static final int service_access_active_custom_block = 2131427644;
    public static final int service_access_active_custom_bot = 2131427645;
    public static final int service_access_active_mid = 2131427646;
    public static final int service_access_active_scroll = 2131427647;
    public static final int service_access_active_scroll_block = 2131427648;
    public static final int service_access_active_top = 2131427649;
    public static final int service_notify_active_block = 2131427650;
    public static final int service_notify_active_bot = 2131427651;
    public static final int service_notify_active_mid = 2131427652;
    public static final int service_notify_active_top = 2131427653;
    public static final int service_tooltip_notifi_bot = 2131427654;
    public static final int service_tooltip_notifi_mid = 2131427655;
    public static final int service_tooltip_notifi_top = 2131427656;
    public static final int service_usage_access_active_block = 2131427657;
    public static final int service_usage_access_active_bot = 2131427658;
    public static final int service_usage_access_active_mid = 2131427659;
    public static final int service_usage_access_active_top = 2131427660;
    public static final int spinner_item = 2131427668;
    public static final int support_simple_spinner_dropdown_item = 2131427669;
    public static final int title_bar_not_home = 2131427671;
    public static final int toast = 2131427672;
    public static final int view_call_spam = 2131427684;
    public static final int view_call_spam_select_type = 2131427685;
    public static final int view_popup_float = 2131427686;
    /**
     * This is the highest decimal value; the sorted run ends here, and the names below are added
     * outside it.
     */
    public static final int widgetlayout = 2131427693;

    // Names that callers use through this table; values as the tables of the same kind give them.
    public static final int activity_safe_box_settings = 0x7f0b003b;
    /**
     * It is taken from R.layout rather than written as a number, so it follows the generated id
     * when resources are rebuilt; javac inlines it only if that R field is itself a constant.
     */
    public static final int bms_row_security_list = R.layout.bms_row_security_list;
    /**
     * A fixed hexadecimal literal, kept in step with R by hand in the same way as the decimal run
     * above.
     */
    public static final int custom_icon_item_layout = 0x7f0b0075;
    public static final int dialog_listview_content = 0x7f0b0088;
    public static final int dialog_progress_horizen = 0x7f0b008e;
    public static final int layout_main_notice_listview_not_home = 0x7f0b00ca;
    /**
     * Like bms_row_security_list, this is bound to R.layout, so no literal has to be updated for
     * it.
     */
    public static final int recommend_fix_activity = R.layout.recommend_fix_activity;
    public static final int row_calllog_private = 0x7f0b0114;
    /**
     * Because this group mixes R references with literals, only some of its entries follow
     * resource changes on their own.
     */
    public static final int security_warning_activity = R.layout.security_warning_activity;
}
