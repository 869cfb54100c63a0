package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the settings section: opens it (collapsing the others) or closes it when open.
 */
public class SettingTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SettingTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.settingOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupSettingFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_setting));
            activity.settingOpenLayout.setVisibility(View.VISIBLE);
            activity.settingLabel.setVisibility(View.INVISIBLE);
        } else {
            activity.settingOpenLayout.setVisibility(View.GONE);
            activity.settingLabel.setVisibility(View.VISIBLE);
        }
    }
}
