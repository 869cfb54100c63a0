package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the licence section: closes it.
 */
public class LicenseUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public LicenseUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.licenseOpenLayout.setVisibility(View.GONE);
        activity.licenseLabel.setVisibility(View.VISIBLE);
    }
}
