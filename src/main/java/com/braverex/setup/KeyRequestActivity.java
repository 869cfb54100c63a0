/*
 * Collects a license key typed across three fields and sends it, with the logged-in user's phone
 * number, to a key server. The activity then reports the outcome. okButtonClick checks the key
 * length, the network and the login, shows a progress dialog and runs the request on the
 * application's executor. The worker tries the primary URL and then the backup URL, parses
 * "name:value" lines, writes activation flags to the preferences, and posts every "result" value
 * to ResultHandler. The handler dismisses the dialog and shows a toast for known codes. It treats
 * any result longer than seven characters as an end-date number that activates the license and
 * opens the congratulation screen.
 */
package com.braverex.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.core.BkavApplication;
import com.braverex.ui.activity.CongratuationActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.ErrorStringIds;
import unnamed.KeyValue2;
import unnamed.StringUtils;

public class KeyRequestActivity extends Activity
{
    /**
     * The three key segment inputs, joined in the order m1, m2, m3 to form the submitted key.
     */
    public EditText m1;
    public EditText m2;
    public EditText m3;
    public Button okButton;
    public Button cancelButton;
    /**
     * The preferences store is shared across threads: the worker reads HavePhoneNumber and writes
     * active, full_active and experied, while the handler writes the license end date and
     * remote-feature flags.
     */
    public AppPreferences m;
    /**
     * Stays null until the first OK click that passes validation, and each such click creates a
     * new dialog. The handler and onStop both dismiss it only when it is non-null and showing.
     */
    public ProgressDialog progressDialog = null;
    public TextView title;
    /**
     * Created in a field initializer, so the Handler binds to the Looper of the thread that
     * constructs the activity, and the worker's messages are handled there rather than on the
     * executor thread.
     */
    public ResultHandler messageHandler = new ResultHandler(this);

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity in memory.
     */
    public static class ResultHandler extends Handler
    {
        public final WeakReference<KeyRequestActivity> activityRef;

        public ResultHandler(KeyRequestActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            KeyRequestActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped without any toast
            // or preference change.
            if (activity == null) return;

            Bundle data = msg.getData();
            // The worker sends either "-1", when neither server gave a usable response, or the raw
            // value of a "result" line from the server.
            String result = data.getString("data");

            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            // Codes not listed here, including "001" and "000", show no toast from this switch and
            // are handled by the checks below.
            if (result != null)
                switch (result)
                {
                    case "-1":
                        BmsUtils.showToast(activity, activity.getString(R.string.connection_error));
                        break;
                    case "5":
                        BmsUtils.showToast(activity, activity.getString(R.string.key_duplicated));
                        break;
                    case "3":
                        BmsUtils.showToast(activity, activity.getString(R.string.key_not_accept));
                        break;
                    case "0":
                        BmsUtils.showToast(activity, activity.getString(R.string.key_Invalid));
                        break;
                }

            // Any result longer than seven characters is taken as the license end date.
            // applyActivation and three flags are written before Long.parseLong runs, so a long
            // non-numeric value leaves those written, and the exception skips date_end,
            // OlderDayTime and the refresh.
            if (result != null && result.length() > 7)
                try
                {
                    BmsUtils.applyActivation(activity.getApplicationContext());
                    activity.m.putBoolean("UseLockRemote", true);
                    activity.m.putBoolean("UseWipeRemote", true);
                    activity.m.putBoolean("experied", false);
                    activity.m.putLong("date_end", Long.parseLong(result));
                    activity.m.putLong("OlderDayTime", 0); // Xóa dữ liệu check ngày mới
                    BmsUtils.refreshLicenseState(activity);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            if (result != null)
                if (result.equals("001") == true)
                {
                    // An account location of 3 selects the alternate success text; any other value
                    // shows the standard purchase-success message.
                    if (activity.m.getAccountLocation(0) != 3)
                        BmsUtils.showToast(activity, activity.getString(R.string.buy_success));
                    else
                        BmsUtils.showToast(activity, activity.getString(R.string.register_thailand_successfull));
                }
                else if (result.equals("000") == true)
                {
                    BmsUtils.showToast(activity, activity.getString(R.string.buy_error));
                }

            // Repeats the length test rather than the parse outcome, then finishes this activity
            // so Back does not return to the key form.
            if (result != null && result.length() > 7)
            {
                Intent intent = new Intent(activity, CongratuationActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }


    /**
     * Validates the key, network and login on the main thread, then hands the request to a
     * background task whose outcome arrives only through messageHandler.
     */
    public void okButtonClick(View v)
    {
        // Nếu nhập Key ít hơn 12 ký tự thì báo nhập lỗi.
        String key = StringUtils.newBuilder(StringUtils.newBuilder(m1.getText().toString())
                .append(m2.getText().toString()).toString())
                .append(m3.getText().toString()).toString();
        // The length is checked only on the joined text: 4+4+3 characters gives 11 and is
        // rejected, while 12 characters typed into one field pass.
        if (key.length() < 12)
        {
            BmsUtils.showToast(this, getString(R.string.enter_wrong_key));
            return;
        }

        if (BmsUtils.isNetworkConnected(this) == false)
        {
            BmsUtils.NoNetworkCallback callback = new BmsUtils.NoNetworkCallback(this);
            BmsUtils.showDialogWithButtons(this, getString(ErrorStringIds.no_network), callback);
            return;
        }

        // The stored phone number acts as the username in the request, so an empty value means no
        // login and nothing is sent.
        if (m.getString("HavePhoneNumber", "").length() == 0)
        {
            BmsUtils.showToast(this, getString(R.string.must_login_before_enter_key));
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.verifying_notify));
        progressDialog.show();

        // A final local is needed so the anonymous Runnable can capture the key.
        final String userKey = key;
        // Khởi chạy thread để thực hiện kích hoạt máy lên server.
        BkavApplication app = (BkavApplication) getApplication();
        // The network calls run off the main thread; nothing in the Runnable touches views
        // directly.
        app.getExecutor().execute(new Runnable()
        {

            @Override
            public void run()
            {
                String result = null;
                String encodeUser;
                String encodeIMEI;
                String encodeKey;
                String parameters;

                // On an encoding or state failure the task returns without posting a message, so
                // the progress dialog stays until onStop dismisses it.
                try
                {
                    if (AppConfig.keyServerUrl == null)
                        AppConfig.keyServerUrl = AppCompatDelegateImpl.j.f("");
                    encodeUser = URLEncoder.encode(m.getString("HavePhoneNumber", ""), "utf-8");
                    getApplicationContext();
                    BmsUtils.emptyString();
                    encodeIMEI = URLEncoder.encode("", "utf-8");
                    encodeKey = URLEncoder.encode(userKey, "utf-8");
                    // Builds a form-encoded body in which each value is URL-encoded as UTF-8, so a
                    // character such as & in the inputs cannot split a field; for example
                    // username=...&imei=...&key=ABCD1234EFGH&api_version=1.
                    parameters = new StringBuilder()
                            .append("username=").append(encodeUser)
                            .append("&imei=").append(encodeIMEI)
                            .append("&key=").append(encodeKey)
                            .append("&api_version=1")
                            .toString();
                }
                catch (UnsupportedEncodingException e3)
                {
                    e3.printStackTrace();
                    return;
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                    return;
                }

                try
                {
                    // A thrown exception leaves result null, which sends the same parameters to
                    // the backup server below.
                    result = BmsUtils.postRequest(getApplicationContext(), AppConfig.keyServerUrl, parameters);
                }
                catch (Exception e)
                {
                    // a failed request falls back to the backup server below
                }

                try
                {
                    // The backup server is used only when the primary one produced null or an
                    // empty string.
                    if (result == null || result.length() == 0)
                    {
                        if (AppConfig.backupKeyServerUrl == null)
                            AppConfig.backupKeyServerUrl = AppCompatDelegateImpl.j.f("");
                        result = BmsUtils.postRequest(getApplicationContext(), AppConfig.backupKeyServerUrl, parameters);
                    }

                    // When both servers fail, the local code "-1" is posted so the handler
                    // dismisses the dialog and shows the connection-error toast.
                    if (result == null || result.length() == 0)
                    {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "-1");
                        message.setData(bundle);

                        messageHandler.sendMessage(message);
                    }
                    else
                    {
                        List<KeyValue2> keys = parseKeyValues(result);
                        // A non-empty response with no line of exactly two colon-separated parts
                        // counts as a connection error.
                        if (keys.isEmpty() == true)
                        {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putCharSequence("data", "-1");
                            message.setData(bundle);

                            messageHandler.sendMessage(message);
                        }
                        else
                        {
                            // Every parsed line is handled in order, and names are compared
                            // ignoring case while values must match exactly. Each "result" line
                            // posts its own message, so two such lines produce two handler runs.
                            for (int i = 0; i < keys.size(); i++)
                                if ("result".equalsIgnoreCase(keys.get(i).key) == true)
                                {
                                    String dataes = keys.get(i).value;
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putCharSequence("data", dataes);
                                    message.setData(bundle);

                                    messageHandler.sendMessage(message);
                                }
                                else if ("active".equalsIgnoreCase(keys.get(i).key) == true)
                                {
                                    // Only the value "1" sets active and triggers applyActivation;
                                    // any other value clears active.
                                    if (keys.get(i).value.equals("1") == true)
                                    {
                                        m.putBoolean("active", true);
                                        BmsUtils.applyActivation(getApplicationContext());
                                    }
                                    else
                                        m.putBoolean("active", false);
                                }
                                else if ("phone_flag".equalsIgnoreCase(keys.get(i).key) == true)
                                {
                                    // phone_flag "1" sets full_active, also sets active and clears
                                    // experied; any other value clears full_active only and leaves
                                    // active unchanged.
                                    if (keys.get(i).value.equals("1") == true)
                                    {
                                        m.putBoolean("full_active", true);
                                        m.putBoolean("active", true);
                                        m.putBoolean("experied", false);
                                    }
                                    else
                                        m.putBoolean("full_active", false);
                                }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Splits the response into lines on newline, then splits each line on colon and keeps
            // only lines with exactly two tokens. For example, "result:001" gives
            // ("result","001"), while "a:b:c" is dropped. StringTokenizer skips empty tokens, so
            // "result:" yields one token and is dropped, and blank lines add nothing.
            public final List<KeyValue2> parseKeyValues(String result)
            {
                List<KeyValue2> keys = new ArrayList<>();
                StringTokenizer st = new StringTokenizer(result, "\n");
                while (st.hasMoreElements())
                {
                    String s = st.nextToken();
                    StringTokenizer st1 = new StringTokenizer(s, ":");
                    KeyValue2 keyValuePair = null;
                    if (st1.countTokens() == 2)
                    {
                        keyValuePair = new KeyValue2(st1.nextToken(), st1.nextToken());
                    }
                    if (keyValuePair != null)
                        keys.add(keyValuePair);
                }
                return keys;
            }
        });
    }

    /**
     * Closes the form without contacting the server.
     */
    public void cancelButtonClick(View v)
    {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These flags let the form appear over the lock screen, turn the screen on and keep it on
        // while the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.key);

        title = (TextView) findViewById(R.id.order_key_title);
        title.setText(getString(R.string.register));

        m1 = (EditText) findViewById(R.id.key1);
        m2 = (EditText) findViewById(R.id.key2);
        m3 = (EditText) findViewById(R.id.key3);
        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setText(getString(R.string.ok));
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setText(getString(R.string.cancel));

        // okButtonClick, the worker and the handler all dereference m, so it must be assigned here
        // before any click can happen.
        m = AppPreferences.getInstance(getApplicationContext());

        // Move focus to the next key field once four characters are entered
        m1.requestFocus();
        m1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Focus moves only when the length is exactly 4, so pasting five characters leaves
                // focus in place. m3 has no watcher because it is the last field.
                if (s.length() == 4)
                    m2.requestFocus();
            }
        });
        m2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() == 4)
                    m3.requestFocus();
            }
        });
        // This close button finishes the activity in the same way as cancelButtonClick.
        Button btnCall = (Button) findViewById(R.id.b_dialog_info_close);
        btnCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // Dismisses a dialog still showing while a request is in flight. The worker may post
        // later, and the handler checks isShowing again before dismissing.
        if (progressDialog != null && progressDialog.isShowing() == true)
            progressDialog.dismiss();
        super.onStop();
    }
}
