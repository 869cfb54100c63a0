package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the disturb-block section: closes it.
 */
public class DisturbBlockUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public DisturbBlockUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.disturbBlockOpenLayout.setVisibility(View.GONE);
        activity.disturbBlockLabel.setVisibility(View.VISIBLE);
    }
}
