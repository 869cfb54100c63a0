package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the anti-virus section: closes it.
 */
public class ScanUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public ScanUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scanOpenLayout.setVisibility(View.GONE);
        activity.scanLabel.setVisibility(View.VISIBLE);
    }
}
