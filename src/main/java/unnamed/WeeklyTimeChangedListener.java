package unnamed;

import android.widget.TimePicker;

/**
 * Saves each change of the weekly time wheel at once, as minutes since midnight: the scan's
 * SchedulerWeeklyHour or the backup's SchedulerBackupWeeklyHour.
 */
public class WeeklyTimeChangedListener implements TimePicker.OnTimeChangedListener {
    public final ScanSettingsFragment fragment;
    public final BackupFragment.WeeklyBackupCheckedListener backupListener;

    public WeeklyTimeChangedListener(ScanSettingsFragment scanSettingsFragment) {
        this.fragment = scanSettingsFragment;
        this.backupListener = null;
    }

    public WeeklyTimeChangedListener(BackupFragment.WeeklyBackupCheckedListener backupListener) {
        this.fragment = null;
        this.backupListener = backupListener;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        if (backupListener != null) {
            BackupPreferences.getInstance(backupListener.getFragment().getActivity())
                    .putInt("SchedulerBackupWeeklyHour", (hourOfDay * 60) + minute);
            return;
        }
        if (this.fragment.preferences == null) {
            this.fragment.preferences = AppPreferences.getInstance(this.fragment.getActivity());
        }
        this.fragment.preferences.putInt("SchedulerWeeklyHour", (hourOfDay * 60) + minute);
    }
}
