/*
 * Checks the typed password on click. The input is prefixed with "bkis", hashed with md5Hex and
 * compared with the stored "MD5Pass" preference. A match calls onLoginSuccess. Otherwise the field
 * is cleared, shows the wrong-password hint and plays a shake animation.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.main.PrivateContentLoginActivity;

public class PasswordLoginClickListener implements View.OnClickListener {

    public final PrivateContentLoginActivity activity;
    public PasswordLoginClickListener(PrivateContentLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String key = StringUtils.newBuilder("bkis").append(activity.etPasswordInput.getText().toString()).append("").toString();
        String md5 = BmsUtils.md5Hex(key.getBytes());
        String password = activity.prefs.getString("MD5Pass", "");
        // The comparison is exact and case-sensitive, so the stored value must use the same hex
        // letter case that md5Hex produces.
        if (md5.equals(password)) {
            PrivateContentLoginActivity.onLoginSuccess(activity);
        } else {
            activity.etPasswordInput.setText("");
            activity.etPasswordInput.setHint(activity.getString(StringIds2.wrong_pass));
            activity.etPasswordInput.startAnimation(BmsUtils.createShakeAnimation());
        }
    }
}
