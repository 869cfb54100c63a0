/*
 * Handles the forgotten-password tap on the login screen by showing one of four things: a support
 * message, a no-network dialog, a reset dialog or a plain alert. It reads the stored password
 * hash, account location, trusted phone number, country code and email from
 * activity.appPreferences. It writes the dialog, its checkboxes and buttons, and the generated
 * reset values into LoginActivity fields, where the inner listeners read them later. The reset
 * dialog and its listeners are fully built before it is shown, and a new code is made only when
 * the user confirms the reset.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.widget.TextView;

import bms.main.R;

import com.braverex.setup.LoginActivity;

import java.security.SecureRandom;
import java.util.Random;

public class ForgetPassClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public ForgetPassClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    // method show reset pass layout
    @Override
    public void onClick(View view) {
        BmsUtils.writeLog(activity.logTag + "forgetPass::onClick()");
        // With no stored MD5Pass there is nothing to reset, so only a support message is shown and
        // the network is never checked.
        if (activity.appPreferences.getString("MD5Pass", "").length() == 0) {// if the old
            // MD5pass is
            // empty
            String notifi = activity.getString(R.string.reset_pass_supporter);
            // An account location of 1 keeps the general support text; any other value, including
            // whatever the 0 default argument yields, switches to the internal text.
            if (activity.appPreferences.getAccountLocation(0) != 1) {
                notifi = activity
                        .getString(R.string.reset_pass_supporter_internal);
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, notifi);
            confirmDialog.show();
        } else {
            // if no network
            if (!BmsUtils.isNetworkConnected(activity.getApplicationContext())) {
                BmsUtils.showNoNetworkDialog(activity);
            } else { // if there is
                // network
                String phoneNumber = activity.appPreferences.getString(
                        "Have2PhoneNumber", "");
                String email = activity.appPreferences.getString("BMISEmail", "");
                // A phone number only counts if it is longer than the stored country code. For
                // example, a 3-character code and a 3-character number means no trusted phone,
                // while an 11-character number qualifies. Either a usable phone or any non-empty
                // email opens the reset dialog; otherwise the fallback alert is shown.
                if ((phoneNumber.length() > activity.appPreferences.getString(
                        "countrycode", "").length())
                        || (email.length() > 0)) {

                    // The dialog is kept in activity.dialog so the cancel listener below can
                    // dismiss it.
                    activity.dialog = new Dialog(activity,
                            R.style.Theme_Dialog_Transparent);
                    activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    activity.dialog.setContentView(R.layout.dialog_reset_pass_layout);
                    final TextView text = activity.dialog
                            .findViewById(R.id.textview_content);
                    activity.emailCheckBox = activity.dialog
                            .findViewById(R.id.checkbox_email);
                    activity.phoneCheckBox = activity.dialog
                            .findViewById(R.id.checkbox_phone);

                    // The field cancelButton holds the view with id change_pass_button and serves
                    // as the reset button here; okButton further down is the cancel button.
                    activity.cancelButton = activity.dialog
                            .findViewById(R.id.change_pass_button);
                    activity.cancelButton.setText(activity.getString(R.string.reset_pass));
                    activity.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A SIM is required only when phone delivery is checked. If only email
                            // is checked, the reset goes ahead whatever the SIM state.
                            if (activity.phoneCheckBox.isChecked()
                                    && ((TelephonyManager) activity
                                    .getSystemService(Context.TELEPHONY_SERVICE))
                                    .getSimState() != TelephonyManager.SIM_STATE_READY) {
                                BmsUtils.showToast(
                                        activity.getApplicationContext(),
                                        activity.getString(R.string.insert_sim_remind),
                                        Toast.LENGTH_LONG);
                                return;
                            }
                            // Six SecureRandom digits of 0 to 9 are appended in turn, giving a
                            // string from "000000" to "999999" with leading zeros kept.
                            // resetPassword is cleared first so each tap starts a fresh code.
                            final Random random = new SecureRandom();
                            activity.resetPassword = "";
                            int rnd = random.nextInt(10);
                            activity.resetPassword = activity.resetPassword
                                    + Integer.toString(rnd);
                            rnd = random.nextInt(10);
                            activity.resetPassword = activity.resetPassword
                                    + Integer.toString(rnd);
                            rnd = random.nextInt(10);
                            activity.resetPassword = activity.resetPassword
                                    + Integer.toString(rnd);
                            rnd = random.nextInt(10);
                            activity.resetPassword = activity.resetPassword
                                    + Integer.toString(rnd);
                            rnd = random.nextInt(10);
                            activity.resetPassword = activity.resetPassword
                                    + Integer.toString(rnd);
                            rnd = random.nextInt(10);
                            activity.resetPassword = activity.resetPassword
                                    + Integer.toString(rnd);

                            // The code is prefixed with a fixed string, and the MD5 hex of its
                            // default-charset bytes is what changePassword receives; the plain
                            // code stays in activity.resetPassword.
                            activity.resetPasswordHash = StringUtils.concat(
                                    StringUtils.newBuilder("bkis"),
                                    activity.resetPassword, "");
                            activity.resetPasswordHash = BmsUtils
                                    .md5Hex(activity.resetPasswordHash.getBytes());

                            activity.changePassword(activity.resetPasswordHash);
                        }
                    });

                    // Cancel only dismisses the dialog, leaving resetPassword and
                    // resetPasswordHash as they were.
                    activity.okButton = activity.dialog.findViewById(R.id.cancel_button);
                    activity.okButton.setText(activity.getString(R.string.cancel));
                    activity.okButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.dialog.dismiss();
                                }
                            });

                    text.setText(activity.getString(R.string.reset_pass_notify));
                    // Each checkbox is hidden when its channel is unusable. The tests match the
                    // ones above, so at least one box stays visible.
                    if (email.length() > 0) {
                        activity.emailCheckBox.setText(activity.getString(R.string.send_by_email) + " (" + email + ")");
                    } else {
                        activity.emailCheckBox.setVisibility(View.GONE);
                    }

                    // The country-code length is read from preferences again here instead of being
                    // reused, so both reads must stay in step with the test above.
                    if (phoneNumber.length() > activity.appPreferences.getString(
                            "countrycode", "").length()) {
                        activity.phoneCheckBox.setText(activity.getString(R.string.send_by_trusted_phone)
                                + " ("
                                + BmsUtils.normalizePhoneNumber(activity,phoneNumber) + ")");
                    } else {
                        activity.phoneCheckBox.setVisibility(View.GONE);
                    }

                    activity.dialog.show();
                } else {
                    // Shown when a password exists but no phone or email is on file; its OK button
                    // adds no action of its own.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.title));
                    builder.setMessage(activity.getString(R.string.reset_pass_supporter));
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // do nothing
                        }
                    });
                    builder.show();
                }
            }
        }
    }
}
