package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the call spam section: opens it (collapsing the others) or closes it when open.
 */
public class SpamCallTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamCallTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.spamCallOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupSpamCallFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_spam_call));
            activity.spamCallOpenLayout.setVisibility(View.VISIBLE);
            activity.spamCallLabel.setVisibility(View.INVISIBLE);
        } else {
            activity.spamCallOpenLayout.setVisibility(View.GONE);
            activity.spamCallLabel.setVisibility(View.VISIBLE);
        }
    }
}
