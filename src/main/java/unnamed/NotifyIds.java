package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class NotifyIds {
    public static final int bt_scan = R.id.bt_scan;
    public static final int daily_clean_checkbox = R.id.daily_clean_checkbox;
    public static final int imagenotify = R.id.imagenotify;
    public static final int iv_activity_main_bcleaner_scan = R.id.iv_activity_main_bcleaner_scan;
    public static final int ll_clean_memory = R.id.ll_clean_memory;
    public static final int rl_activity_main_bcleaner_scan_total = R.id.rl_activity_main_bcleaner_scan_total;
    public static final int rl_scan_layout = R.id.rl_scan_layout;
    public static final int textnotify = R.id.textnotify;
    public static final int texttitnotify = R.id.texttitnotify;
    public static final int tv_activity_main_bcleaner_apps_content = R.id.tv_activity_main_bcleaner_apps_content;
    public static final int tv_activity_main_bcleaner_scan = R.id.tv_activity_main_bcleaner_scan;
    public static final int tv_activity_main_bcleaner_scan_content = R.id.tv_activity_main_bcleaner_scan_content;
    public static final int tv_activity_main_bcleaner_scan_total = R.id.tv_activity_main_bcleaner_scan_total;
    public static final int tv_activity_main_bcleaner_storage_content = R.id.tv_activity_main_bcleaner_storage_content;
    public static final int tv_activity_main_bcleaner_today_cleaned = R.id.tv_activity_main_bcleaner_today_cleaned;
    public static final int tv_clean_memory = R.id.tv_clean_memory;
    public static final int tv_clean_memory_title = R.id.tv_clean_memory_title;
}
