package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the private content section: closes it and stops fingerprint unlock.
 */
public class PrivateContentUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public PrivateContentUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.privateContentOpenLayout.setVisibility(View.GONE);
        activity.privateContentLabel.setVisibility(View.VISIBLE);
        activity.fingerprintTarget = 0;
        activity.dismissFingerprintDialog();
    }
}
