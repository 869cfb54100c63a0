package unnamed;

import android.content.Intent;

import com.braverex.setup.LoginActivity;
import com.braverex.ui.activity.BMSActivity;

/**
 * Answer of the prompt to enter the password of an account still being verified: OK opens the
 * login screen, "verify later" sets LOGIN_LATER so that the main screen stops redirecting to it.
 */
public class LoginPromptListener implements ConfirmDialog.ConfirmListener {
    public final BMSActivity activity;

    public LoginPromptListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.preferences.putBoolean("LOGIN_LATER", false);
        // Back on the login screen then returns here instead of dropping the account.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .putExtra("extra_call_from_activity_main", true));
    }

    @Override
    public void onCancel() {
        activity.preferences.putBoolean("LOGIN_LATER", true);
    }
}
