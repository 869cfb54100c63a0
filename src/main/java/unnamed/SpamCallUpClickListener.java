package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the call spam section: closes it.
 */
public class SpamCallUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamCallUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.spamCallOpenLayout.setVisibility(View.GONE);
        activity.spamCallLabel.setVisibility(View.VISIBLE);
    }
}
