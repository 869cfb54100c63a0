package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the anti-theft section: closes it and stops fingerprint unlock.
 */
public class AntiTheftUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public AntiTheftUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.antiTheftOpenLayout.setVisibility(View.GONE);
        activity.antiTheftLabel.setVisibility(View.VISIBLE);
        activity.fingerprintTarget = 0;
        activity.dismissFingerprintDialog();
    }
}
