package unnamed;

import android.content.Context;

/**
 * Tells the user that a password is needed before a setting can be changed; OK closes it, and
 * the caller's dismiss listener takes over.
 */
public class PasswordRequiredDialog extends ConfirmDialog {

    public PasswordRequiredDialog(Context context, String message) {
        super(context, message);
    }
}
