package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the SMS spam section: opens it (collapsing the others) or closes it when open.
 */
public class SpamTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.spamOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupSpamFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_spam));
            activity.spamOpenLayout.setVisibility(View.VISIBLE);
            activity.spamLabel.setVisibility(View.INVISIBLE);
        } else {
            activity.spamOpenLayout.setVisibility(View.GONE);
            activity.spamLabel.setVisibility(View.VISIBLE);
        }
    }
}
