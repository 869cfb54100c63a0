package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * The day spinner of the weekly dialogs lists thu2 to thu8 (Monday first). The chosen day, as
 * Calendar.DAY_OF_WEEK, becomes the scan's ScanSettingsFragment.initialScanOption or the backup's
 * stored backupday.
 */
public class WeeklyDaySelectedListener implements AdapterView.OnItemSelectedListener {
    public final ScanSettingsFragment fragment;
    public final BackupFragment.WeeklyBackupCheckedListener backupListener;

    public WeeklyDaySelectedListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
        this.backupListener = null;
    }

    public WeeklyDaySelectedListener(BackupFragment.WeeklyBackupCheckedListener backupListener) {
        this.fragment = null;
        this.backupListener = backupListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int day = position == 6 ? 1 : position + 2;
        if (backupListener != null) {
            BackupPreferences.getInstance(backupListener.getFragment().getActivity()).putInt("backupday", day);
        } else {
            ScanSettingsFragment.initialScanOption = day;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // The spinner always holds a selection once its adapter is set, so there is nothing to undo.
    }
}
