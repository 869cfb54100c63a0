package unnamed;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel of a weekly dialog. The scan page puts its schedule radios back as stored; the backup page
 * unchecks its weekly box, which cancels the weekly backup.
 */
public class WeeklyCancelClickListener implements View.OnClickListener {
    public final ScanSettingsFragment fragment;
    public final BackupFragment.WeeklyBackupCheckedListener backupListener;
    public final AlertDialog dialog;

    public WeeklyCancelClickListener(ScanSettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.backupListener = null;
        this.dialog = dialog;
    }

    public WeeklyCancelClickListener(BackupFragment.WeeklyBackupCheckedListener backupListener, AlertDialog dialog) {
        this.fragment = null;
        this.backupListener = backupListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (backupListener != null) {
            backupListener.getFragment().monthly_backup_checkbox.setChecked(false);
        } else {
            ScanSettingsFragment.restoreScheduleRadios(fragment);
        }
        dialog.dismiss();
    }
}
