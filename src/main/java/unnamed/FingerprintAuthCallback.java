/*
 * Passes fingerprint results to the login screen: success hands off to the activity's static
 * onLoginSuccess, and failure resets the password field, shows a failure hint and shakes the
 * field.
 */
package unnamed;

import com.braverex.safebox.main.PrivateContentLoginActivity;

public class FingerprintAuthCallback implements FingerprintHelper.FingerprintCallback {
    public final PrivateContentLoginActivity activity;

    public FingerprintAuthCallback(PrivateContentLoginActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onSuccess() {
        PrivateContentLoginActivity.onLoginSuccess(activity);
    }

    @Override
    public void onFailure() {
        // Clears any typed text first, so the failure hint set on the next line becomes visible.
        this.activity.etPasswordInput.setText("");

        this.activity.etPasswordInput.setHint(this.activity.getString(StringIds2.pl_fingerprint_fail));

        this.activity.etPasswordInput.startAnimation(BmsUtils.createShakeAnimation());

    }

}
