package unnamed;

import android.content.Context;
import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

public class ToggleViewClickListener implements View.OnClickListener {

    public final BMSActivity activity;

    public ToggleViewClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.licenseOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupLicenseFragment();
            Context applicationContext = activity.getApplicationContext();
            BmsUtils.scrollToView(applicationContext
                    , activity.scrollView
                    , activity.findViewById(R.id.l_activity_main_license)
            );
            //if phone number is empty, show ui to get phone number
            if (activity.preferences.getString("HavePhoneNumber", "").isEmpty()) {
                activity.showPhoneNumberPrompt();
            } else {
                activity.licenseOpenLayout.setVisibility(View.VISIBLE);
                activity.licenseLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.licenseOpenLayout.setVisibility(View.GONE);
            activity.licenseLabel.setVisibility(View.VISIBLE);
        }
    }
}
