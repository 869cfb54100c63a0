package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Up button of the settings section: closes it.
 */
public class SettingUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SettingUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settingOpenLayout.setVisibility(View.GONE);
        activity.settingLabel.setVisibility(View.VISIBLE);
    }
}
