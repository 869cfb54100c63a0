package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Help button of the backup section.
 */
public class BackupHelpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupHelpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openHelpPage(activity.getString(R.string.help), activity.getString(R.string.help_backup));
    }
}
