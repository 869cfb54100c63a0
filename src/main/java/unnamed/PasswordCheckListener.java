/*
 * Handles the confirm button of the app lock screen by hashing the typed password and comparing it
 * with the hash stored under the "MD5Pass" preference. On a match it hides the keyboard, tells the
 * service the password was accepted for the expected entry and resets the wrong-attempt count.
 * Otherwise it clears the field, shows the wrong-password hint, shakes the field and reports the
 * rejection to the service.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braverex.safebox.applock.AppLockService;

public class PasswordCheckListener implements View.OnClickListener {

    public final AppLockService service;
    public final EditText passwordField;
    public final String expected;

    public PasswordCheckListener(AppLockService service, EditText passwordField, String expected) {
        this.service = service;
        this.passwordField = passwordField;
        this.expected = expected;
    }

    @Override
    public void onClick(View v) {
        String typed = BmsUtils.signedHash(passwordField.getText().toString());

        if (!TextUtils.isEmpty(typed) && typed.equals(AppPreferences.getInstance(AppLockService.appContext).getString("MD5Pass", ""))) {
            BmsUtils.hideKeyboard(service.getApplicationContext(), passwordField);
            AppLockService.onPasswordAccepted(service, expected);
            service.wrongPasswordCount = 0;
        } else {
            passwordField.setText("");
            passwordField.setHint(service.getString(StringIds2.wrong_pass));
            passwordField.startAnimation(BmsUtils.createShakeAnimation());
            service.onPasswordRejected(expected);
        }
    }
}
