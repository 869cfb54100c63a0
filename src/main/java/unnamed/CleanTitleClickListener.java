package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the cleaner section: opens it (collapsing the others) or closes it when open.
 */
public class CleanTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public CleanTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.cleanOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupCleanFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_clean));
            activity.cleanOpenLayout.setVisibility(View.VISIBLE);
            activity.cleanLabel.setVisibility(View.INVISIBLE);
        } else {
            activity.cleanOpenLayout.setVisibility(View.GONE);
            activity.cleanLabel.setVisibility(View.VISIBLE);
        }
    }
}
