package unnamed;

import android.util.Patterns;
import android.widget.EditText;

import bms.main.R;

/**
 * OK on the new e-mail dialog of the settings: a well-formed address is sent to the server,
 * anything else keeps the dialog open.
 */
public class EmailDialogCallback implements InputDialog.OnInputListener {
    public final PhoneChangeHelper helper;

    public EmailDialogCallback(PhoneChangeHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onPressOKButton(EditText editText) {
        String email = editText.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError(helper.context.getString(R.string.email_enter_remind));
            return true;
        }
        helper.changeEmail(email);
        return false;
    }
}
