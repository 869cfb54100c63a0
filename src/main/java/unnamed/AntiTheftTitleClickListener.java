package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the anti-theft section: opens it behind the login check and starts fingerprint unlock, or closes it.
 */
public class AntiTheftTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public AntiTheftTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.antiTheftOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupAntiTheftFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_anti_theft));
            // Opens only for a registered phone with a usable password; otherwise a prompt shows.
            if (BMSActivity.checkLoginCredentials(activity)) {
                activity.antiTheftOpenLayout.setVisibility(View.VISIBLE);
                activity.antiTheftLabel.setVisibility(View.INVISIBLE);
                activity.fingerprintTarget = 1;
                activity.setupFingerprintLogin(1, activity.antiTheftFragment.getEditTextPassword());
            }
        } else {
            activity.antiTheftOpenLayout.setVisibility(View.GONE);
            activity.antiTheftLabel.setVisibility(View.VISIBLE);
            activity.fingerprintTarget = 0;
            activity.dismissFingerprintDialog();
        }
    }
}
