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
        this.activity.passwordInput.setText("");

        this.activity.passwordInput.setHint(this.activity.getString(StringIds2.pl_fingerprint_fail));

        this.activity.passwordInput.startAnimation(BmsUtils.createShakeAnimation());

    }

}
