package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the disturb-block section: opens it (collapsing the others) or closes it when open.
 */
public class DisturbBlockTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public DisturbBlockTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.disturbBlockOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupDisturbBlockFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_disturb_block));
            activity.disturbBlockOpenLayout.setVisibility(View.VISIBLE);
            activity.disturbBlockLabel.setVisibility(View.INVISIBLE);
        } else {
            activity.disturbBlockOpenLayout.setVisibility(View.GONE);
            activity.disturbBlockLabel.setVisibility(View.VISIBLE);
        }
    }
}
