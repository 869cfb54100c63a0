package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Help button of the call spam section.
 */
public class SpamCallHelpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamCallHelpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openHelpPage(activity.getString(R.string.help), activity.getString(R.string.help_spam_call));
    }
}
