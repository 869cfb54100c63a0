package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the backup section: opens it (collapsing the others) or closes it when open.
 */
public class BackupTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.backupOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupBackupFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_backup));
            activity.backupOpenLayout.setVisibility(View.VISIBLE);
            activity.backupLabel.setVisibility(View.INVISIBLE);
        } else {
            activity.backupOpenLayout.setVisibility(View.GONE);
            activity.backupLabel.setVisibility(View.VISIBLE);
        }
    }
}
