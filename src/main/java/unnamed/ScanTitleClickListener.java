package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the anti-virus section: opens it (collapsing the others) or closes it when open.
 */
public class ScanTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public ScanTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.scanOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupScanFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_anti_virus));
            activity.scanOpenLayout.setVisibility(View.VISIBLE);
            activity.scanLabel.setVisibility(View.INVISIBLE);
        } else {
            activity.scanOpenLayout.setVisibility(View.GONE);
            activity.scanLabel.setVisibility(View.VISIBLE);
        }
    }
}
