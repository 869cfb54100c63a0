package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import bms.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Changes the account's second (trusted) phone number or e-mail address on the server and, when
 * the server answers "result:1", in the settings and on the two text views it was given.
 */
public class PhoneChangeHelper {
    public final Context context;
    public final TextView phoneText;
    public final TextView emailText;
    public final AppPreferences prefs;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProgressDialog progressDialog;

    public PhoneChangeHelper(Activity activity, TextView phoneText, TextView emailText) {
        this.context = activity;
        this.phoneText = phoneText;
        this.emailText = emailText;
        this.prefs = AppPreferences.getInstance(activity);
    }

    /**
     * Asks for the new second number; note, when not empty, is shown above the field and current
     * is the text the field starts with. An empty entry removes the number.
     */
    public void showChangeDialog(Activity activity, String note, String current) {
        if (!BmsUtils.isNetworkConnected(activity)) {
            BmsUtils.showNoNetworkDialog(activity);
            return;
        }
        String title = activity.getString(R.string.your_second_number);
        if (note != null && note.length() > 0) {
            title = note + "\n" + title;
        }
        InputDialog dialog = new InputDialog(activity, title, InputType.TYPE_CLASS_PHONE, 2);
        dialog.listener = new InputDialog.OnInputListener() {
            @Override
            public boolean onPressOKButton(EditText editText) {
                String number = editText.getText().toString().replaceAll("[ -]", "");
                if (number.length() > 0 && prefs.getString("HavePhoneNumber", "").contains(
                        BmsUtils.normalizePhoneNumber(context, number))) {
                    editText.setError(context.getString(R.string.alert_same_number));
                    return true;
                }
                changePhone(number);
                return false;
            }
        };
        dialog.show();
        if (current != null) {
            dialog.editText.setText(current);
        }
    }

    public final void changePhone(final String number) {
        post("emei", number, new Runnable() {
            @Override
            public void run() {
                prefs.putString("Have2PhoneNumber", number);
                phoneText.setText(number.length() > 0 ? number
                        : context.getString(R.string.enter_for_more_secure));
                Intent changed = new Intent("bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
                changed.putExtra("bms_number", number);
                context.sendBroadcast(changed);
                BmsUtils.showToast(context, context.getString(R.string.change_2phone_success), 1);
            }
        });
    }

    public final void changeEmail(final String email) {
        post("email", email, new Runnable() {
            @Override
            public void run() {
                prefs.putString("BMISEmail", email);
                emailText.setText(email);
            }
        });
    }

    /**
     * Sends the account with one changed field; onSuccess runs on the main thread when the
     * server accepts it, anything else shows that the change failed.
     */
    public final void post(final String field, final String value, final Runnable onSuccess) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.changing));
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    String data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                            + "&password=" + URLEncoder.encode(prefs.getString("MD5Pass", ""), "utf-8")
                            + "&" + field + "=" + URLEncoder.encode(value, "utf-8")
                            + "&api_version=1";
                    if (AppConfig.accountInfoUrl == null) {
                        AppConfig.accountInfoUrl = AppCompatDelegateImpl.j.f("");
                    }
                    result = BmsUtils.postRequest(context, AppConfig.accountInfoUrl, data);
                } catch (UnsupportedEncodingException e) {
                    BmsUtils.writeLog(e.getLocalizedMessage());
                }
                final boolean accepted = result != null && result.trim().equals("result:1");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (accepted) {
                            onSuccess.run();
                        } else {
                            BmsUtils.showCustomDialog(context, context.getString(R.string.unsuccess));
                        }
                    }
                });
            }
        }).start();
    }
}
