package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the backup section: closes it.
 */
public class BackupUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backupOpenLayout.setVisibility(View.GONE);
        activity.backupLabel.setVisibility(View.VISIBLE);
    }
}
