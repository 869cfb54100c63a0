package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Help button of the SMS spam section.
 */
public class SpamHelpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamHelpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openHelpPage(activity.getString(R.string.help), activity.getString(R.string.help_spam));
    }
}
