package unnamed;

import android.view.View;

import bms.main.R;

import com.braverex.ui.activity.BMSActivity;

/**
 * Title of the private content section: opens it behind the login check and starts fingerprint unlock, or closes it.
 */
public class PrivateContentTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public PrivateContentTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.privateContentOpenLayout.getVisibility() == View.GONE) {
            activity.showMainMenu();
            activity.setupPrivateContentFragment();
            BmsUtils.scrollToView(activity.getApplicationContext(), activity.scrollView,
                    activity.findViewById(R.id.l_activity_main_private_content));
            // Opens only for a registered phone with a usable password; otherwise a prompt shows.
            if (BMSActivity.checkLoginCredentials(activity)) {
                activity.privateContentOpenLayout.setVisibility(View.VISIBLE);
                activity.privateContentLabel.setVisibility(View.INVISIBLE);
                activity.fingerprintTarget = 2;
                activity.setupFingerprintLogin(2, activity.privateContentFragment.getEditTextPassword());
            }
        } else {
            activity.privateContentOpenLayout.setVisibility(View.GONE);
            activity.privateContentLabel.setVisibility(View.VISIBLE);
            activity.fingerprintTarget = 0;
            activity.dismissFingerprintDialog();
        }
    }
}
