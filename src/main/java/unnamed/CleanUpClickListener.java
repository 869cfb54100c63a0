package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the cleaner section: closes it.
 */
public class CleanUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public CleanUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cleanOpenLayout.setVisibility(View.GONE);
        activity.cleanLabel.setVisibility(View.VISIBLE);
    }
}
