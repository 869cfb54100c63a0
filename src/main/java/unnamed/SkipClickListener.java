package unnamed;

import android.view.View;

import com.braverex.setup.LoginActivity;

/**
 * The skip button shown while a password verification is pending; it leaves the way the layout's
 * closeActivity does.
 */
public class SkipClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public SkipClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity(v);
    }
}
