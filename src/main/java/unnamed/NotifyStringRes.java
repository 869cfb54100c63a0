package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class NotifyStringRes {
    public static final int auto_clean = R.string.auto_clean;
    public static final int auto_cleaned = R.string.auto_cleaned;
    public static final int auto_scan_trash = R.string.auto_scan_trash;
    public static final int scan = R.string.scan;
    public static final int system_trash = R.string.system_trash;
    public static final int title = R.string.title;
    public static final int today_clean = R.string.today_clean;
    public static final int total_clean = R.string.total_clean;
    public static final int trash_free = R.string.trash_free;
}
