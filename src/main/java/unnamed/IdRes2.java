package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class IdRes2 {
    public static final int auto_protect_checkbox = R.id.auto_protect_checkbox;
    public static final int b_banner_bms_logo = R.id.b_banner_bms_logo;
    public static final int b_fragment_scan_schedule_daily_hour = R.id.b_fragment_scan_schedule_daily_hour;
    public static final int b_fragment_scan_schedule_weekly_day = R.id.b_fragment_scan_schedule_weekly_day;
    public static final int b_fragment_scan_schedule_weekly_hour = R.id.b_fragment_scan_schedule_weekly_hour;
    public static final int btn_order_liecense = R.id.btn_order_liecense;
    public static final int cancel_weekly = R.id.cancel_weekly;
    public static final int caution_if_notpro_dinary = R.id.caution_if_notpro_dinary;
    public static final int checkbox_scan_advanced = R.id.checkbox_scan_advanced;
    public static final int choice_day_scan_weekly = R.id.choice_day_scan_weekly;
    public static final int choose_time_daily = R.id.choose_time_daily;
    public static final int choose_time_weekly = R.id.choose_time_weekly;
    public static final int cloud_scan_checkbox = R.id.cloud_scan_checkbox;
    public static final int daily_cancel = R.id.daily_cancel;
    public static final int deep_scan_checkbox = R.id.deep_scan_checkbox;
    public static final int disinfect_textview = R.id.disinfect_textview;
    public static final int disinfected = R.id.disinfected;
    public static final int fileScaning_textview = R.id.fileScaning_textview;
    public static final int found_detail_ignored = R.id.found_detail_ignored;
    public static final int found_detail_needpro = R.id.found_detail_needpro;
    public static final int found_num = R.id.found_num;
    public static final int fullScan_Radio = R.id.fullScan_Radio;
    public static final int history_button_main_textview = R.id.history_button_main_textview;
    public static final int history_virus_button = R.id.history_virus_button;
    public static final int ib_banner_bms_back_back = R.id.ib_banner_bms_back_back;
    public static final int imagenotify = R.id.imagenotify;
    public static final int iv_row_main_bms_icon = R.id.iv_row_main_bms_icon;
    public static final int list_ignored_apps = R.id.list_ignored_apps;
    public static final int list_item_malware_needpro_name = R.id.list_item_malware_needpro_name;
    public static final int list_need_pro = R.id.list_need_pro;
    public static final int list_removed_apps = R.id.list_removed_apps;
    public static final int lv_ignore_apps_list_layout_content = R.id.lv_ignore_apps_list_layout_content;
    public static final int lv_listview_layout_content = R.id.lv_listview_layout_content;
    public static final int notsche_radio = R.id.notsche_radio;
    public static final int numScan = R.id.numScan;
    public static final int progressbar_scan_Horizontal = R.id.progressbar_scan_Horizontal;
    public static final int root_daily_alarm_dialog = R.id.root_daily_alarm_dialog;
    public static final int root_weekly_alarm_dialog = R.id.root_weekly_alarm_dialog;
    public static final int scanInstalled_Radio = R.id.scanInstalled_Radio;
    public static final int scanSche_daily_radio = R.id.scanSche_daily_radio;
    public static final int scanSche_weekly_radio = R.id.scanSche_weekly_radio;
    public static final int scanVirus_button = R.id.scanVirus_button;
    public static final int scan_button = R.id.scan_button;
    public static final int scan_button_layout = R.id.scan_button_layout;
    public static final int scan_button_main_textview = R.id.scan_button_main_textview;
    public static final int scan_menu_layout = R.id.scan_menu_layout;
    public static final int scan_schedule_button = R.id.scan_schedule_button;
    public static final int scan_technology_button = R.id.scan_technology_button;
    public static final int scan_technology_button_layout = R.id.scan_technology_button_layout;
    public static final int scan_technology_button_main_textview = R.id.scan_technology_button_main_textview;
    public static final int scanning_info_layout = R.id.scanning_info_layout;
    public static final int schedule_button_layout = R.id.schedule_button_layout;
    public static final int scheduler_button_main_textview = R.id.scheduler_button_main_textview;
    public static final int sdcard_scan_checkbox = R.id.sdcard_scan_checkbox;
    public static final int set_time_daily = R.id.set_time_daily;
    public static final int set_time_weekly = R.id.set_time_weekly;
    public static final int smart_scan_checkbox = R.id.smart_scan_checkbox;
    public static final int text_view_scan_advanced = R.id.text_view_scan_advanced;
    public static final int textnotify = R.id.textnotify;
    public static final int texttitnotify = R.id.texttitnotify;
    public static final int time_scan = R.id.time_scan;
    public static final int tv_banner_bms_back_title = R.id.tv_banner_bms_back_title;
    public static final int tv_ignore_apps_list_layout_empty = R.id.tv_ignore_apps_list_layout_empty;
    public static final int tv_row_main_bms_content = R.id.tv_row_main_bms_content;
    public static final int tv_row_main_bms_title = R.id.tv_row_main_bms_title;
    public static final int type_scan = R.id.type_scan;
    public static final int un_disinfected = R.id.un_disinfected;
    public static final int view_ignore_apps_list_btn = R.id.view_ignore_apps_list_btn;
    public static final int virusFound_textview = R.id.virusFound_textview;
}
