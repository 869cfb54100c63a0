/*
 * Handles a tap on the login button, choosing between a server check of the user, an online login,
 * and an offline comparison against a stored password hash. It reads and writes the activity's
 * appPreferences and takes the typed password from its passwordInput. When no hash is stored and
 * neither flag is set, it only checks the user. Every path ends by syncing customer info.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import bms.main.R;

import com.braverex.setup.LoginActivity;

public class LoginClickListener implements View.OnClickListener {

    /**
     * All preference access, views and login calls go through this activity.
     */
    public final LoginActivity activity;

    public LoginClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BmsUtils.writeLog(this.activity.logTag + "login::onClick()");
        // No stored password and not an IMEI reset: check the user on the server first
        if (this.activity.appPreferences.getString("MD5Pass", "").length() == 0 && !this.activity.appPreferences.isAccountConflict(false) && !this.activity.appPreferences.isPasswordVerificationPending(false)) {
            BmsUtils.writeLog(this.activity.logTag + "login::onClick(): Chua co pass khong phai truong hop reset IMEI");
            if (!BmsUtils.isNetworkConnected(this.activity.getApplicationContext())) {
                BmsUtils.showNoNetworkDialog(this.activity);
            } else {
                BmsUtils.writeLog(this.activity.logTag + "login::onClick():: Thuc hien checkExitsUser");
                // Account location 3 selects checkUserExistenceAlt; any other value, including the
                // default 0, uses checkUserExistence.
                if (this.activity.appPreferences.getAccountLocation(0) != 3) {
                    this.activity.checkUserExistence();
                } else {
                    this.activity.checkUserExistenceAlt();
                }
            }
        } else {
            // Reached when a hash is stored or a flag is set; the typed text is copied to the
            // activity before either branch uses it.
            this.activity.password = this.activity.passwordInput.getText().toString();
            final String md5 = this.activity.appPreferences.getString("MD5Pass", "");
            if (md5.length() == 0) {
                if (!BmsUtils.isNetworkConnected(this.activity.getApplicationContext())) {
                    BmsUtils.showNoNetworkDialog(this.activity);
                } else {
                    BmsUtils.writeLog(this.activity.logTag + "login::onClick(): Khong co pass - doLogin");
                    // No hash exists to check locally, so the plain password is saved for the
                    // login that follows.
                    this.activity.appPreferences.putString("PLAIN_TEXT_PASS", this.activity.password);
                    LoginActivity.startLogin(this.activity);
                }
            } else {
                // Compare the salted hash of the typed password with the stored one
                final String newMD5 = BmsUtils.md5Hex(new StringBuilder().append("bkis").append(this.activity.password).append("").toString().getBytes());
                // A match logs in offline with no network call.
                if (newMD5.equals(md5)) {
                    BmsUtils.writeLog(this.activity.logTag + "login::onClick(): co pass - kiem tra chinh xac");
                    this.activity.appPreferences.putInt("LoginOk", 1);
                    this.activity.appPreferences.putString("PLAIN_TEXT_PASS", this.activity.password);
                    // A successful local match clears the conflict flag.
                    this.activity.appPreferences.putBoolean("account conflict", false);
                    this.activity.appPreferences.putString("MD5Pass", newMD5);
                    this.activity.finish();
                } else if(!BmsUtils.isNetworkConnected(this.activity.getApplicationContext())) {
                    this.activity.passwordInput.setText("");
                    BmsUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.wrong_pass), Toast.LENGTH_LONG);
                    BmsUtils.writeLog(this.activity.logTag + "login::onClick(): co pass - kiem tra khong chinh xac");
                } else {
                    BmsUtils.writeLog(this.activity.logTag + "login::onClick(): co pass - kiem tra khong chinh xac - doLogin");
                    // Unlike the no-hash branch, PLAIN_TEXT_PASS is not updated before this login.
                    LoginActivity.startLogin(this.activity);
                }
            }
        }
        // Runs after every branch, including the no-network dialogs and the wrong-password toast.
        BmsUtils.syncCustomerInfo(this.activity.getApplicationContext());
    }
}
