/*
 * Shows a password screen that logs the user in either locally, by comparing an MD5 hash of the
 * typed password with a stored one, or online, and also offers fingerprint unlock and password
 * reset. The login button picks the path from stored preferences. Network work runs on the
 * application's executor and posts a Message whose "data" string is a status code. LoginHandler
 * turns each code into preference updates, toasts or navigation on the thread that created the
 * activity. A static progress dialog is shown before each request and closed by the handler or in
 * onStop.
 */
package com.braverex.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;
import com.braverex.ui.activity.BMSActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppRefresher;
import unnamed.BmsUtils;
import unnamed.FingerprintHelper;
import unnamed.KeyValue2;
import unnamed.PasswordManager;
import unnamed.StringUtils;

public class EnterPasswordActivity extends Activity {
    /**
     * Static, so it is shared by every instance and reachable from the static LoginHandler; each
     * request method replaces it with a new dialog before showing it.
     */
    public static ProgressDialog progressDialog;
    public AppPreferences preferences;
    public EditText passwordField;
    /**
     * Set from the field when login is pressed; the background login and the handler's code 1 both
     * hash it, and it is not read on the fingerprint path.
     */
    public String password;
    public AlertDialog alertDialog = null;
    /**
     * Created during field initialisation without a Looper, so it is bound to the thread that
     * builds the activity and runs messages posted from the executor thread there.
     */
    public LoginHandler handler = new LoginHandler(this);

    /**
     * Marks the user as logged in, clears the account conflict flag and returns RESULT_OK to the
     * caller. Pass hash as true only when password holds the typed password, since that value is
     * then kept in plain text.
     */
    public static void finishLogin(EnterPasswordActivity activity, boolean hash) {
        if (hash) {
            activity.preferences.putString("PLAIN_TEXT_PASS", activity.password);
        }

        activity.preferences.putInt("LoginOk", 1);
        activity.preferences.putBoolean("account conflict", false);

        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }

    public static void showWrongPassword(EnterPasswordActivity activity) {
        // Clearing the text fires the field's watcher, which empties the hint, so the
        // wrong-password hint must be set after this line or it would be wiped.
        activity.passwordField.setText("");
        activity.passwordField.setHint(Html.fromHtml(StringUtils.newBuilder("<small>").append(activity.getString(R.string.wrong_pass)).append("</small>").toString()));
        activity.passwordField.startAnimation(BmsUtils.createShakeAnimation());
    }

    public final void checkUserAccount() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.check_user));
        progressDialog.show();

        // Hands this activity and the shared handler to AppCompatDelegateImpl.j.a; the dialog
        // shown above is closed when LoginHandler handles a message or in onStop.
        AppCompatDelegateImpl.j.a(this, handler);
    }

    public final void checkUserStatus() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.check_user));
        progressDialog.show();

        // Same as checkUserAccount but hands off to j.b; the login button chooses this one when
        // the stored account location is 3.
        AppCompatDelegateImpl.j.b(this, handler);
    }

    public final void login() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.logging));
        progressDialog.show();

        ((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String content;
                    // The online login and the local check both hash "bkis" followed by the
                    // password, so both must build it the same way; for a password abc the hash
                    // input is bkisabc.
                    String pass = "bkis" + password + "";

                    content = "";
                    try {
                        // Builds a form-encoded body from the stored phone number, the hex MD5 of
                        // the salted password, an empty imei and api_version=1. If encoding
                        // throws, content stays empty and the request is still sent.
                        String userName = "username=" + URLEncoder.encode(preferences.getString("HavePhoneNumber", ""), "utf-8");
                        String passWord = "&password=" + URLEncoder.encode(BmsUtils.md5Hex(pass.getBytes()), "utf-8");
                        String imei = "&imei=" + URLEncoder.encode("", "utf-8");
                        String api_version = "&api_version=1";

                        content = userName + passWord + imei + api_version;
                    } catch (UnsupportedEncodingException e) {
                        BmsUtils.writeLog(e.getLocalizedMessage());
                    }

                    // The login URL is resolved on first use and cached in AppConfig for later
                    // calls.
                    if (AppConfig.loginUrl == null) {
                        AppConfig.loginUrl = AppCompatDelegateImpl.j.f("");
                    }

                    String result = BmsUtils.postRequest(getApplicationContext(), AppConfig.loginUrl, content);
                    // A null reply is posted as -1, which the handler shows as a connection error.
                    if (result == null) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        return;
                    }

                    List<KeyValue2> listKV = parseResponse(result);

                    // A reply with no parsable key:value line is also reported as a connection
                    // error.
                    if (listKV.isEmpty()) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        return;
                    }

                    // biggestError stays -1 unless a result line other than 1 is seen; after the
                    // loop it decides between a connection error and a wrong password.
                    int biggestError = -1;
                    boolean isPassValid = false;

                    for (int i = 0; i < listKV.size(); i++) {
                        KeyValue2 kv = listKV.get(i);
                        // Any email or emei line counts as an accepted password even without a
                        // result line, and its value is stored in preferences.
                        if ("email".equalsIgnoreCase(kv.key)) {
                            String email = kv.value;
                            if (email != null) {
                                preferences.putString("BMISEmail", email);
                            }

                            isPassValid = true;
                        }

                        if ("emei".equalsIgnoreCase(kv.key)) {
                            String imei = kv.value;

                            // Only a non-empty value is stored, together with the password in
                            // Account.savedPassword.
                            if (imei != null && imei.length() > 0) {
                                Account.savedPassword = password;
                                preferences.putString("Have2PhoneNumber", imei);
                            }

                            isPassValid = true;
                        }

                        if ("result".equalsIgnoreCase(kv.key)) {
                            // result:1 posts code 1 at once, so the handler may store the hash and
                            // finish the activity while this loop is still running; any other
                            // result value marks a rejected password.
                            if (kv.value.equals("1")) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putCharSequence("data", kv.value);
                                msg.setData(bundle);
                                handler.sendMessage(msg);

                                isPassValid = true;
                            } else {
                                biggestError = 0;
                            }
                        }
                    }

                    // Example: a reply of result:0 sets biggestError to 0 and leaves isPassValid
                    // false, so wrong_pass is posted; a reply with only unknown keys posts -1.
                    if (!isPassValid) //result = -1
                    {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();

                        if (biggestError == -1) {
                            bundle.putCharSequence("data", "-1");
                        } else {
                            bundle.putCharSequence("data", "wrong_pass");
                        }

                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else if (!preferences.isAccountConflict(false)) {
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception ends the task with only a stack trace, so no message is posted
                    // and the progress dialog stays up until onStop.
                    e.printStackTrace();
                }
            }

            /**
             * ham phan tich string nhan ve tu Server
             *
             * @param response
             * @return List KeyValue
             */
            private List<KeyValue2> parseResponse(String response) {
                // Splits the reply into lines and each line on colons, keeping only lines with
                // exactly two non-empty tokens: status:ok is kept, while time:12:30 (three tokens)
                // and key: (one token) are dropped.
                List<KeyValue2> keyValues = new ArrayList<>();
                StringTokenizer st = new StringTokenizer(response, "\n");
                while (st.hasMoreElements()) {
                    String line = st.nextToken();
                    StringTokenizer lst = new StringTokenizer(line, ":");
                    KeyValue2 keyvalue = (lst.countTokens() != 2) ? null : new KeyValue2(lst.nextToken(), lst.nextToken());
                    if (null != keyvalue) {
                        keyValues.add(keyvalue);
                    }
                }
                return keyValues;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = AppPreferences.getInstance(getApplicationContext());
        setContentView(R.layout.activity_enter_password);

        TextView title = (TextView) findViewById(R.id.tv_banner_bms_notice_title);
        title.setText(getString(R.string.enter_your_pass));

        ImageButton backButton = (ImageButton) findViewById(R.id.ib_banner_bms_notice_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // When the caller passes extra_from_call as 1, an extra title is shown; a missing
            // extra defaults to 0 and leaves it hidden.
            int extra = intent.getIntExtra("extra_from_call", 0);
            if (extra == 1) {
                TextView tvTitle = (TextView) findViewById(R.id.tv_activity_enter_password_title);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.need_pass_for_save));
            }
        }

        passwordField = (EditText) findViewById(R.id.et_activity_enter_password_pass);
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field removes any failure hint left by a wrong password or
                // fingerprint.
                if (editable != null && editable.toString().length() == 0) {
                    passwordField.setHint("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        Button loginButton = (Button) findViewById(R.id.b_activity_enter_password_login);
        Button forgotButton = (Button) findViewById(R.id.b_activity_enter_password_forgot);

        loginButton.setText(getString(R.string.login));
        forgotButton.setText(getString(R.string.forgot_pass));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored hash and neither an account conflict nor a pending verification,
                // the button starts an account check instead of a login and ignores the typed
                // password.
                if (preferences.getString("MD5Pass", "").length() == 0
                        && (!preferences.isAccountConflict(false))
                        && (!preferences.isPasswordVerificationPending(false))
                        ) {
                    if (!BmsUtils.isNetworkConnected(getApplicationContext())) {
                        BmsUtils.showNoNetworkDialog(EnterPasswordActivity.this);
                        return;
                    }

                    int statusLogin = preferences.getAccountLocation(0);

                    // Location 3 selects the status check; every other value, including the
                    // default 0, selects the account check.
                    if (statusLogin != 3)
                    {
                        checkUserAccount();
                        return;
                    } else {
                        checkUserStatus();
                        return;
                    }
                }

                password = passwordField.getText().toString();
                String md5Pass = preferences.getString("MD5Pass", "");

                // Reaching here with no stored hash means a conflict or pending verification is
                // flagged, so only an online login can verify the password; the plain text is
                // saved before the request.
                if (md5Pass.length() == 0) {
                    if (!BmsUtils.isNetworkConnected(getApplicationContext())) {
                        BmsUtils.showNoNetworkDialog(EnterPasswordActivity.this);
                        return;
                    }

                    preferences.putString("PLAIN_TEXT_PASS",
                            password);
                    login();
                } else {   //local authentication

                    // Hashes bkis plus the typed password the same way the online login does and
                    // compares the result with the stored hex string.
                    String md5Password = BmsUtils.md5Hex(StringUtils.newBuilder("bkis").append(password).append("").toString().getBytes());
                    if (!md5Password.equals(md5Pass)) {
                        // A mismatch is not final: with a network the server is asked, and only
                        // offline is the password rejected here.
                        if (!BmsUtils.isNetworkConnected(getApplicationContext())) {
                            showWrongPassword(EnterPasswordActivity.this);
                            return;
                        }

                        login();
                        return;
                    }

                    // A matching hash logs in without the network and saves the typed password in
                    // plain text.
                    finishLogin(EnterPasswordActivity.this, true);
                }
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BmsUtils.hideKeyboard(getApplicationContext(), passwordField);

                // Passes the constant 2, this activity and whatever is typed in the field to
                // PasswordManager and requests a reset.
                new PasswordManager(2, EnterPasswordActivity.this,
                        passwordField.getText().toString())
                        .requestPasswordReset();
            }
        });
        // Fingerprint unlock is set up here and again on every resume.
        setupFingerprint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops listening so no callback reaches the destroyed activity, and drops the helper.
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
            fingerprintHelper = null;
        }
    }

    @Override
    public void onPause() {
        BmsUtils.hideKeyboard(getApplicationContext(), passwordField);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupFingerprint();
    }

    @Override
    public void onStop() {
        // Dismissing shown dialogs before stopping keeps their windows from outliving the
        // activity; the static progress dialog is whichever one the last request created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        super.onStop();
    }

    public static class LoginHandler extends Handler {
        /**
         * Weak, so a message still queued after the activity is gone does not keep it in memory;
         * such messages are dropped below.
         */
        public final WeakReference<EnterPasswordActivity> activityRef;

        public LoginHandler(EnterPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            EnterPasswordActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // Every message first closes the progress dialog shared through the static field.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String tmp = msg.getData().getString("data");

            BmsUtils.writeLog("LoginActivity::MyHandler::handleMessage()::tmp = " + tmp);

            // Each known code is tested separately and at most one matches; an unknown code only
            // closes the dialog and is logged.
            if ("-2".equals(tmp)) {
                BmsUtils.openVerifyAgainHelp(activity.getApplicationContext());
            }

            if ("-1".equals(tmp)) {
                BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.connection_error), Toast.LENGTH_SHORT);
            }

            if ("0".equals(tmp)) {

                BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.unsuccess), Toast.LENGTH_LONG);
            }

            // Code 1 is a successful online login: the hash of bkis plus the password is saved for
            // later local checks, and it also lets setupFingerprint offer fingerprint unlock.
            if ("1".equals(tmp)) {
                // luu password moi khi user login thanh cong
                String plainPassWord = StringUtils.concat(StringUtils.newBuilder("bkis"), activity.password, "");
                String md5Pass = BmsUtils.md5Hex(plainPassWord.getBytes());

                activity.preferences.putString("MD5Pass", md5Pass);
                activity.preferences.putInt("LoginOk", 1);
                BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.login_success), Toast.LENGTH_SHORT);
                activity.finish();
            }

            if ("2".equals(tmp)) {
                BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.login_failed), Toast.LENGTH_LONG);
            }

            // Code 3 clears the conflict and verification flags, marks the user as existing, syncs
            // by account location, then opens BMSActivity and refreshes app state.
            if ("3".equals(tmp)) {
                activity.preferences.putBoolean("User_dang_ky_voi_so_khac", false);
                activity.preferences.putBoolean("verifyNumberFailure", false);
                activity.preferences.putBoolean("account conflict",
                        false);
                activity.preferences.putBoolean("USER_EXISTED_SUCCESS", true);
                activity.preferences.setCheckExistUserSuccess(true);

                int statusLogin = activity.preferences.getAccountLocation(0);

                // Location 3 syncs renewal status; any other value syncs the license.
                if (statusLogin != 3) {
                    BmsUtils.syncLicenseAsync(activity.getApplicationContext());
                } else {
                    BmsUtils.syncRenewalStatus(activity.getApplicationContext());
                }

                AutoProtect.showInfoNotification(activity.getApplicationContext());
                Intent openSetup = new Intent(activity, BMSActivity.class);
                activity.startActivity(openSetup);
                activity.finish();

                AppRefresher.refresh(activity.getApplicationContext());
            }

            // Code 6 flags an account conflict and expiry and records the current time as the
            // expiry start; the screen stays open.
            if ("6".equals(tmp)) {
                activity.preferences.putBoolean("account conflict", true);
                activity.preferences.putBoolean("experied", true);
                activity.preferences.putLong("user_begin_expired_liesence", System.currentTimeMillis());
                activity.preferences.putBoolean("User_dang_ky_voi_so_khac", true);
            }

            // Code 10 syncs as code 3 does and closes the screen without opening another.
            if ("10".equals(tmp)) {
                int statusLogin = activity.preferences.getAccountLocation(0);
                if (statusLogin != 3) {
                    BmsUtils.syncLicenseAsync(activity.getApplicationContext());
                } else {
                    BmsUtils.syncRenewalStatus(activity.getApplicationContext());
                }
                activity.preferences.setCheckExistUserSuccess(true);

                activity.finish();

                return;
            }

            // wrong_cooperate sets the version flag and expiry, records the time and closes the
            // screen.
            if ("wrong_cooperate".equals(tmp)) {
                activity.preferences.setWrongCooperateVersion(true);
                activity.preferences.putBoolean("experied", true);
                activity.preferences.putLong("user_begin_expired_liesence", System.currentTimeMillis());
                activity.finish();

                return;
            }

            if ("wrong_pass".equals(tmp)) {
                showWrongPassword(activity);
            }
        }
    }

    public FingerprintHelper fingerprintHelper;

    public final void setupFingerprint() {
        // Needs API 23 and a stored password hash, so fingerprint unlock is offered only after a
        // hash has been saved by an earlier login.
        if (Build.VERSION.SDK_INT < 23 || preferences.getString("MD5Pass", "").length() <= 0) {
            return;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            return;
        }
        FingerprintHelper.FingerprintCallback fingerprintCallback = new FingerprintHelper.FingerprintCallback() {

            // Logs in without reading the field, so finishLogin gets false and no plain-text
            // password is stored.
            @Override
            public void onSuccess() {
                // callback if everthing is ok
                finishLogin(EnterPasswordActivity.this, false);
            }

            // A rejected fingerprint clears the field and shows a failure hint with a shake, the
            // same way showWrongPassword does.
            @Override
            public void onFailure() {
                // callback for wrong fingerprint
                passwordField.setText("");
                passwordField.setHint(Html.fromHtml(StringUtils.newBuilder("<small>")
                        .append(getString(R.string.pl_fingerprint_fail)).append("</small>").toString()));
                passwordField.startAnimation(BmsUtils.createShakeAnimation());
            }
        };
        // The helper is replaced on every call; listening starts and the fingerprint icon appears
        // only when the helper reports itself available.
        fingerprintHelper = new FingerprintHelper(this, fingerprintManager, fingerprintCallback, null);
        if (fingerprintHelper != null && fingerprintHelper.isAvailable()) {
            fingerprintHelper.startListening();
            //show fingerprint icon
            ((ImageView) findViewById(R.id.iv_banner_bms_logo_fingerprint)).setVisibility(View.VISIBLE);
        }
    }

}
