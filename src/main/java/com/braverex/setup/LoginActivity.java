package com.braverex.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.BMSActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppRefresher;
import unnamed.AppPreferences;
import unnamed.StringUtils;
import unnamed.LoginClickListener;
import unnamed.SkipClickListener;
import unnamed.ForgetPassClickListener;
import unnamed.BmsUtils;
import unnamed.LoginTask;
import unnamed.SendNewPasswordEmailTask;
import unnamed.AppConfig;
import unnamed.ErrorStringIds;
import unnamed.KeyValue2;

public class LoginActivity extends Activity {

    public EditText passwordInput;
    public String password;

    public ResultHandler handler = new ResultHandler(this);
    public static ProgressDialog progressDialog;
    public Button loginButton;
    public AppPreferences appPreferences;
    public Dialog dialog;
    public Button cancelButton;
    public Button okButton;
    public CheckBox phoneCheckBox;

    public CheckBox emailCheckBox;
    public String resetPassword;
    public String resetPasswordHash;
    public AlertDialog alertDialog = null;
    public String logTag = "LoginActivity:: ";
    public boolean isCallFromActivityMain = false;

    public static List<KeyValue2> parseResponseFor(LoginActivity activity, String response) {
        return activity.parseResponse(response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        appPreferences = AppPreferences.getInstance(getApplicationContext());
        BmsUtils.bindHomepageButton(this);

        BmsUtils.writeLog(logTag + "onCreate()");

        if (getIntent().getExtras() != null) {
            isCallFromActivityMain = getIntent().getExtras().getBoolean("extra_call_from_activity_main", false);
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            String action = intent.getStringExtra("bkav.android.bms.action_change_trusted_phone");
            if (action != null) {
                action.equals("OK");
            }
        }
        TextView txtNotice = findViewById(R.id.tv_banner_bms_notice_title);
        String noticeText = getString(R.string.enter_your_pass);
        txtNotice.setText(noticeText);
        TextView txtFormNotice = findViewById(R.id.tv_activity_login_title_notice);
        String notice = getString(R.string.login_note);
        String phone = appPreferences.getString("HavePhoneNumber", "");
        notice = notice.replace("XXX", phone);
        txtFormNotice.setText(Html.fromHtml(notice));
        passwordInput = findViewById(R.id.editText_pass);
        loginButton = findViewById(R.id.button_login);
        loginButton.setText(getString(R.string.login));
        Button buttonForgot = findViewById(R.id.button_forgot);
        buttonForgot.setText(getString(R.string.forgot_pass));
        loginButton.setOnClickListener(new LoginClickListener(this));

        if (appPreferences.isPasswordVerificationPending(false)) {
            Button skipButton = findViewById(R.id.button_skip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(getString(R.string.skip));
            skipButton.setOnClickListener(new SkipClickListener(this));
        }
        buttonForgot.setOnClickListener(new ForgetPassClickListener(this));
    }


    public void closeActivity(View view) {
        if (appPreferences.isPasswordVerificationPending(true)) {
            BmsUtils.writeLog(logTag + "skip::onClick(): lan:"
                    + appPreferences.getSkipLoginCounter(3));
            appPreferences.putInt("SKIP_LOGIN_COUNTER", appPreferences
                    .getSkipLoginCounter(3) - 1);
            appPreferences.putBoolean("SKIP_LOGIN", true);
            finish();
        } else if (appPreferences.isAccountConflict(false)) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startMain);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back to activity main
            if (isCallFromActivityMain) {
                startActivity(new Intent(LoginActivity.this, BMSActivity.class));
                finish();
            } else {
                // back to phone input
                BmsUtils.clearAccountPrefs(LoginActivity.this);
                Intent acceptIntent = new Intent(this, GetPhoneNumber.class);

                startActivity(acceptIntent);
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (Account.passwordStepDone) {
            if (appPreferences.getString("MD5Pass", "").length() != 0) {
                Account.passwordStepDone = false;
                finish();
            }
        }
        if (appPreferences.getString("MD5Pass", "").length() == 0 && !appPreferences.isAccountConflict(false) && !appPreferences.isCheckExistUserSuccess(false) && !appPreferences.isPasswordVerificationPending(false)) {
            if (!BmsUtils.isNetworkConnected(this.getApplicationContext())) {
                BmsUtils.showDialogWithButtons(LoginActivity.this, this.getString(ErrorStringIds.no_network), new BmsUtils.NoNetworkCallback(LoginActivity.this));
            } else {
                BmsUtils.writeLog(logTag + "onResume: doCheckExistUser");
                if (appPreferences.getAccountLocation(0) != 3) {
                    this.checkUserExistence();
                } else {
                    this.checkUserExistenceAlt();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onStop();
    }

    public static void startLogin(final LoginActivity scope) {
        BmsUtils.writeLog(scope.logTag + "doLogin()");

        progressDialog = new ProgressDialog(scope);
        progressDialog.setMessage(scope.getString(R.string.logging));
        progressDialog.show();

        ((BkavApplication) scope.getApplication()).getExecutor().execute(new LoginTask(scope));
    }

    // Parses "key:value" lines of a server response
    public final List<KeyValue2> parseResponse(String response) {
        List<KeyValue2> result;

        StringTokenizer tokenizer;
        String nextToken;
        StringTokenizer tokenizer2;
        KeyValue2 keyValuePair;

        result = new ArrayList<KeyValue2>();

        tokenizer = new StringTokenizer(response, "\n");
        while (tokenizer.hasMoreElements()) {
            nextToken = tokenizer.nextToken();
            keyValuePair = null;

            tokenizer2 = new StringTokenizer(nextToken, ":");
            if (tokenizer2.countTokens() == 2) {
                keyValuePair = new KeyValue2(tokenizer2.nextToken(),
                        tokenizer2.nextToken());
            }

            if (keyValuePair != null) {
                result.add(keyValuePair);
            }
        }

        return result;
    }

    public final void checkUserExistence() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.check_user));
        progressDialog.show();

        AppCompatDelegateImpl.j.a(this, handler);
    }


    // Variant of checkUserExistence used when the account location is 3
    public final void checkUserExistenceAlt() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.check_user));
        progressDialog.show();
        AppCompatDelegateImpl.j.b(this, handler);
    }

    public final void changePassword(String newPassword) {
        final String oldPassword = newPassword;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.show();

        ((BkavApplication) this.getApplication()).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String httpResult = "";
                    String requestBody = "";

                    try {
                        String param1 = URLEncoder.encode(
                                appPreferences.getString(
                                        "HavePhoneNumber", ""),
                                "utf-8");
                        String param2 = URLEncoder.encode(
                                appPreferences.getString(
                                        "MD5Pass", ""), "utf-8");
                        String param3 = URLEncoder.encode(oldPassword, "utf-8");
                        BmsUtils.emptyString();
                        String param4 = URLEncoder.encode("", "utf-8");

                        requestBody = "username=" + param1
                                + "&password=" + param2
                                + "&newpassword=" + param3
                                + "&imei=" + param4
                                + "&api_version=1";
                    } catch (UnsupportedEncodingException e1) {
                        BmsUtils.writeLog(e1.getLocalizedMessage());
                    }

                    if (AppConfig.changePasswordUrl == null) {
                        AppConfig.changePasswordUrl = AppCompatDelegateImpl.j.f("");
                    }
                    httpResult = BmsUtils.postRequest(
                            getApplicationContext(), AppConfig.changePasswordUrl, requestBody);

                    if (httpResult == null || httpResult.length() == 0) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();

                        bundle.putCharSequence("data", "-1");            // Loi ket noi mang
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    }

                    if (httpResult.equals("result:imei:0") || httpResult.equals("result:imei:0\n")) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();

                        bundle.putCharSequence("data", "-2");            // Verify again
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    }

                    List<KeyValue2> parseresult = parseResponseFor(LoginActivity.this, httpResult);

                    if (parseresult.isEmpty()) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();

                        bundle.putCharSequence("data", "-1");            // Loi ket noi mang
                        message.setData(bundle);
                        handler.sendMessage(message);
                        return;
                    }

                    boolean foundChangePasswordResult = false;
                    for (int i = 0; i < parseresult.size(); i++) {
                        KeyValue2 kv = parseresult.get(i);
                        if ("result".equalsIgnoreCase(kv.key)) {
                            foundChangePasswordResult = true;

                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            if (kv.value.equals("1")) {
                                bundle.putCharSequence("data", "4");    // Doi mat khau thanh cong
                            } else {
                                bundle.putCharSequence("data", "0");    // Result = 0 khong biet nguyen nhan
                            }

                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    if (!foundChangePasswordResult) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();

                        bundle.putCharSequence("data", "-1");            // Loi ket noi mang
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class ResultHandler extends Handler {
        public final WeakReference<LoginActivity> activityRef;

        public ResultHandler(LoginActivity activity) {
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoginActivity scope = activityRef.get();
            if (scope == null) {
                return;
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle bundle = msg.getData();
            CharSequence message = bundle.getString("data");
            String tmp = String.valueOf(message);

            BmsUtils.writeLog("LoginActivity::MyHandler::handleMessage()::tmp = " + tmp);

            // Verify again
            if ("-2".equals(tmp)) {
                BmsUtils.openVerifyAgainHelp(scope.getApplicationContext());
            }

            // Loi ket noi mang
            if ("-1".equals(tmp)) {
                BmsUtils.showToast(scope.getApplicationContext(), scope.getString(R.string.connection_error), 0);
            }

            // Result = 0 khong biet nguyen nhan
            if ("0".equals(tmp)) {
                BmsUtils.showToast(scope.getApplicationContext(), scope.getString(R.string.unsuccess), 1);
            }

            // Dang nhap thanh cong
            if ("1".equals(tmp)) {
                String pass = scope.password;
                String key = "bkis";
                String request = StringUtils.encode(StringUtils.createKey(key), pass, "");

                scope.appPreferences.putString("MD5Pass", BmsUtils.md5Hex(request.getBytes()));
                scope.appPreferences.putInt("LoginOk", 1);
                BmsUtils.showToast(scope.getApplicationContext(), scope.getString(R.string.login_success), 0);
                if (scope.appPreferences.getAccountLocation(0) != 3) {
                    BmsUtils.syncLicenseAsync(scope.getApplicationContext());
                } else {
                    BmsUtils.syncRenewalStatus(scope.getApplicationContext());
                }
                if (scope.appPreferences.isPasswordVerificationPending(false)) {
                    scope.appPreferences.putBoolean("xac_thuc_chua_co_pass", false);
                    scope.startActivity(new Intent(scope, BMSActivity.class));
                    scope.finish();
                } else if (!scope.appPreferences.isAccountConflict(false)) {
                    BmsUtils.writeNs4File(scope, scope.appPreferences.getString("MD5Pass", ""));
                    BmsUtils.pendingE = 0;

                    scope.startActivity(new Intent(scope, BMSActivity.class));
                    scope.finish();
                } else {
                    scope.appPreferences.putBoolean("account conflict", false);
                    progressDialog = new ProgressDialog(scope);
                    progressDialog.setMessage(scope.getString(R.string.fetchInfo));
                    progressDialog.show();
                    AppCompatDelegateImpl.j.a(scope.getApplicationContext(), scope.handler);
                }
            }

            // login failed
            if ("2".equals(tmp)) {
                BmsUtils.showToast(scope.getApplicationContext(), scope.getString(R.string.login_failed), 1);
            }

            // kiem tra user exist success
            if ("3".equals(tmp)) {
                scope.appPreferences.putBoolean("User_dang_ky_voi_so_khac", false);
                scope.appPreferences.putBoolean("verifyNumberFailure", false);

                scope.appPreferences.putBoolean("account conflict", false);
                scope.appPreferences.putBoolean("USER_EXISTED_SUCCESS", true);
                scope.appPreferences.setCheckExistUserSuccess(true);
                if (scope.appPreferences.getAccountLocation(0) != 3) {
                    BmsUtils.syncLicenseAsync(scope.getApplicationContext());
                } else {
                    BmsUtils.syncRenewalStatus(scope.getApplicationContext());
                }
                AutoProtect.showInfoNotification(scope.getApplicationContext());
                scope.startActivity(new Intent(scope, BMSActivity.class));
                scope.finish();

                AppRefresher.refresh(scope.getApplicationContext());
            }

            // restore password succcess
            if ("4".equals(tmp)) {
                String phone = scope.appPreferences.getString("Have2PhoneNumber", "");
                String bmise = scope.appPreferences.getString("BMISEmail", "");
                if (scope.phoneCheckBox.isChecked() && phone.length() > scope.appPreferences.getString("countrycode", "").length()) {

                    // Luu lai password moi ma hoa
                    scope.appPreferences.putString("MD5Pass", scope.resetPasswordHash);
                    BmsUtils.writeNs4File(scope, scope.resetPasswordHash);
                    // Gui mat khau moi cho nguoi dung thong qua tin nhan sms
                    Intent sendSmsIntent = new Intent(scope, SendSMSService.class);

                    sendSmsIntent.putExtra("phone number", phone);
                    sendSmsIntent.putExtra("content", scope.getString(R.string.new_reset_pass_notify) + scope.resetPassword);
                    scope.startService(sendSmsIntent);

                    AlertDialog.Builder builder = new AlertDialog.Builder(scope);
                    builder.setTitle(scope.getString(R.string.title));
                    builder.setMessage(scope.getString(R.string.recover_pass_sent) + ": " + phone);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    scope.alertDialog = builder.create();
                    scope.alertDialog.show();
                }

                if (scope.emailCheckBox.isChecked() && bmise.length() > 0) {

                    // Luu lai password moi ma hoa
                    scope.appPreferences.putString("MD5Pass", scope.resetPasswordHash);

                    BmsUtils.writeNs4File(scope, scope.resetPasswordHash);

                    // Gui mat khau moi cho nguoi dung thong qua email
                    ((BkavApplication) scope.getApplication()).getExecutor().execute(new SendNewPasswordEmailTask(scope));
                }
            }

            // account conflict
            if ("6".equals(tmp)) {
                scope.appPreferences.putBoolean("account conflict", true);
                scope.appPreferences.putBoolean("experied", true);
                scope.appPreferences.putLong("user_begin_expired_liesence", System.currentTimeMillis());
                scope.appPreferences.putBoolean("User_dang_ky_voi_so_khac", true);
            }

            // set check user exist success done ko can check lai
            if ("10".equals(tmp)) {
                if (scope.appPreferences.getAccountLocation(0) != 3) {
                    BmsUtils.syncLicenseAsync(scope.getApplicationContext());
                } else {
                    BmsUtils.syncRenewalStatus(scope.getApplicationContext());
                }
                scope.appPreferences.setCheckExistUserSuccess(true);
                scope.finish();
            }

            // set wrong cooperate version
            if ("wrong_cooperate".equals(tmp)) {
                scope.appPreferences.setWrongCooperateVersion(true);
                scope.appPreferences.putBoolean("experied", true);
                scope.appPreferences.putLong("user_begin_expired_liesence", System.currentTimeMillis());
                scope.finish();
            }

            // change password success
            if ("7".equals(tmp)) {
                BmsUtils.showToast(scope.getApplicationContext(), scope.getString(R.string.change_pass_success), 1);
            }

            // wrong old_password
            if ("wrong_pass".equals(tmp)) {
                BmsUtils.showToast(scope.getApplicationContext(), scope.getString(R.string.wrong_pass), 1);
            }
        }
    }
}
