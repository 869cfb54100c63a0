package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class LayoutRes2 {
    public static final int daily_alarm_dialog = R.layout.daily_alarm_dialog;
    public static final int fragment_scan = R.layout.fragment_scan;
    public static final int ignore_apps_list_layout = R.layout.ignore_apps_list_layout;
    public static final int list_item_malware_needpro = R.layout.list_item_malware_needpro;
    public static final int notify = R.layout.notify;
    public static final int row_main_bms = R.layout.row_main_bms;
    public static final int row_scan = R.layout.row_scan;
    public static final int scan_diary = R.layout.scan_diary;
    public static final int weekly_alarm_dialog = R.layout.weekly_alarm_dialog;
}
