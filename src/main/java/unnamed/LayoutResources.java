package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class LayoutResources {
    public static final int activity_backup_restore_complete_notify = R.layout.activity_backup_restore_complete_notify;
    public static final int fragment_backup = R.layout.fragment_backup;
    public static final int weekly_alarm_dialog = R.layout.weekly_alarm_dialog;
}
