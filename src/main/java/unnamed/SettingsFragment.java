package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bms.main.R;

import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;
import com.braverex.mobile.bms.batman.common.AntiTheftPreferencesManager;
import com.braverex.setting.ChangePassActivity;
import com.braverex.setup.EnterPasswordActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("unused")
public class SettingsFragment extends Fragment {

    public ProgressDialog progressDialog;
    public UpdateHandler updateHandler = new UpdateHandler(this);
    public TextView threeLabel;
    public TextView threeValue;
    public Button updateButton;
    public TextView accountNameText;
    public TextView accountPhoneText;
    public TextView phoneSecondTitle;
    public TextView phoneSecondText;
    public TextView emailText;
    public TextView passwordTitle;
    public TextView languageTitle;
    public Spinner languageSpinner;
    public TextView supportTitle;
    public TextView supportPhoneTitle;
    public TextView supportEmailTitle;
    public TextView supportWebTitle;
    public TextView supportPhone;
    public TextView supportEmail;
    public TextView supportWeb;
    public Button sendLogButton;
    public String supportPhoneNumber;

    public AppPreferences settings;
    public boolean suppressLanguageSelection = false;

    public View.OnClickListener sendLogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mPath = StringUtils.appendAndBuild(new StringBuilder().append(Environment
                    .getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator).append("BKAV"), File.separator, "bms.txt");

            File checkFile = new File(mPath);

            if (BmsUtils.isNetworkConnected(getContext())) {
                if (checkFile.exists()) {
                    new SendLogTask().execute("");
                } else {
                    showToast(getString(R.string.dont_have_log));
                }
            } else {
                showToast(getString(R.string.no_network_connection));
            }
        }
    };

    public class PhoneChangeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            if (settings.getLoginOk(0) == 0) {
                startPasswordForPhone();
            } else {
                showPhoneDialog("");
            }

        }
    }

    public class EmailChangeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (settings.getLoginOk(0) == 0) {
                startPasswordForEmail();
            } else {
                showEmailDialog();
            }
        }
    }

    public class ChangePasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(getActivity(), ChangePassActivity.class);
            startActivity(intent);
        }
    }

    public class AccountPhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (settings.getLoginOk(0) == 0) {
                Dialog myDialog = new PasswordRequiredDialog(getActivity(), getString(R.string.need_pass_for_save));
                myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent(getActivity(), EnterPasswordActivity.class);
                        startActivity(intent);
                    }
                });
                myDialog.show();
            }
        }
    }

    public class CheckUpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (BmsUtils.isNetworkConnected(getActivity())) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.version_checking));
                progressDialog.show();

                BkavApplication application = (BkavApplication) getContext().getApplicationContext();
                Executor executor = application.getExecutor();

                executor.execute(new Runnable(){
                    @Override
                    public void run() {
                        checkForUpdate();
                    }
                });
            } else {
                BmsUtils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
            }

            BkavApplication bkavApplication = (BkavApplication) getContext().getApplicationContext();
            Executor executor = bkavApplication.getExecutor();

            executor.execute(new VersionCheckTask(SettingsFragment.this));
        }
    }

    public void showPhoneDialog(String cm) {
        PhoneChangeHelper phoneChangeHelper = new PhoneChangeHelper(
                getActivity(), phoneSecondText, emailText);
        phoneChangeHelper.showChangeDialog(getActivity(), "", cm);
    }

    public void showPhoneDialogWithNote(String cm) {
        String note = getString(R.string.remind_enter_for_more_secure) + " "
                + getString(R.string.second_number_note);
        PhoneChangeHelper phoneChangeHelper = new PhoneChangeHelper(
                getActivity(), phoneSecondText, emailText);
        phoneChangeHelper.showChangeDialog(getActivity(), note, cm);
    }

    public void showEmailDialog() {
        PhoneChangeHelper phoneChangeHelper = new PhoneChangeHelper(
                getActivity(), phoneSecondText, emailText);
        if (!BmsUtils.isNetworkConnected(phoneChangeHelper.context)) {
            BmsUtils.showNoNetworkDialog(phoneChangeHelper.context);
        } else {
            Context context = phoneChangeHelper.context;
            String title = context.getString(R.string.enter_new_email);
            InputDialog dialog = new InputDialog(context, title, InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 2);
            dialog.listener = new EmailDialogCallback(phoneChangeHelper);
            dialog.show();
        }
    }

    public void showToast(String message) {
        BmsUtils.showCustomDialog(getActivity(), message);
    }

    public final void startPasswordForPhone() {
        Intent intent = new Intent(getActivity(), EnterPasswordActivity.class);
        intent.putExtra("extra_from_call", 1);
        startActivityForResult(intent, 161);
    }

    public final void startPasswordForEmail() {
        Intent intent = new Intent(getActivity(), EnterPasswordActivity.class);
        intent.putExtra("extra_from_call", 1);
        startActivityForResult(intent, 162);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 161)
                && (resultCode == Activity.RESULT_OK)) {
            showPhoneDialog("");
        } else if ((requestCode == 162)
                && (resultCode == Activity.RESULT_OK)) {
            showEmailDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        settings = AppPreferences.getInstance(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        RelativeLayout rlLayoutSettingOpen = getActivity().findViewById(
                getResources()
                        .getIdentifier("rl_layout_setting_open", "id", getActivity().getPackageName()));

        updateButton = rootView.findViewById(R.id.update_now_button);
        threeLabel = rootView.findViewById(R.id.three_label);
        threeValue = rootView.findViewById(R.id.three_value);

        phoneSecondTitle = rootView
                .findViewById(R.id.tv_fragment_setting_phone_second_title);

        phoneSecondText = rootView
                .findViewById(R.id.tv_fragment_setting_phone_second);
        ImageView ivChangePhone = rootView
                .findViewById(R.id.iv_fragment_setting_change_phone_second);
        ivChangePhone.setOnClickListener(new PhoneChangeClickListener());

        emailText = rootView
                .findViewById(R.id.tv_fragment_setting_email);
        ImageView ivChangeEmail = rootView
                .findViewById(R.id.iv_fragment_setting_change_email);
        ivChangeEmail.setOnClickListener(new EmailChangeClickListener());

        passwordTitle = rootView
                .findViewById(R.id.tv_fragment_setting_password_title);

        ImageView ivChangePassword = rootView
                .findViewById(R.id.iv_fragment_setting_change_password);
        ivChangePassword.setOnClickListener(new ChangePasswordClickListener());

        languageTitle = rootView.findViewById(R.id.tv_fragment_setting_language_title);
        languageSpinner = rootView.findViewById(R.id.language_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.languageArray, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.setting_language_checked_textview);
        suppressLanguageSelection = false;
        languageSpinner.setAdapter(adapter);
        int lang = settings.getLanguage(1);
        settings.putInt("language", lang);
        languageSpinner.setSelection(lang, false);
        languageSpinner.setOnTouchListener(new SpinnerTouchListener(SettingsFragment.this));
        languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(SettingsFragment.this));
        accountNameText = rootView.findViewById(R.id.account_setting);
        accountPhoneText = rootView.findViewById(R.id.account_phone_textview);
        CheckBox checkbox = rootView.findViewById(R.id.fpt_option_upgrade);
        updateButton.setOnClickListener(new CheckUpdateClickListener());

        ImageView ivChangePhoneAccount = rootView
                .findViewById(R.id.iv_fragment_setting_change_phone_account);
        ivChangePhoneAccount.setOnClickListener(new AccountPhoneClickListener());

        supportTitle = rootView.findViewById(R.id.support_textview);
        supportPhoneTitle = rootView.findViewById(R.id.support_phone_title);
        supportEmailTitle = rootView.findViewById(R.id.support_email_title);
        supportWebTitle = rootView.findViewById(R.id.support_web_title);
        supportPhone = rootView.findViewById(R.id.support_phone);
        supportEmail = rootView.findViewById(R.id.support_email);
        supportWeb = rootView.findViewById(R.id.support_web);
        sendLogButton = rootView.findViewById(R.id.send_bms_logfile);
        sendLogButton.setOnClickListener(sendLogListener);

        // Define TextView click

        supportWeb.setOnClickListener(new WebClickListener(this));
        supportPhone.setOnClickListener(new PhoneClickListener(this));
        supportEmail.setOnClickListener(new EmailClickListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        threeValue.setText(getString(R.string.versionC)
                + "\n"
                + Long.toString(settings.getDataSize(0L) * 86L)
                + "\n"
                + settings.getString("Last time update", ""));
        threeLabel.setText(getString(R.string.settings_information));

        updateButton.setText(getString(R.string.update_now));
        phoneSecondTitle.setText(getString(R.string.your_second_number));
        passwordTitle.setText(getString(R.string.password));
        accountNameText.setText(getString(R.string.account_name));
        String secondNumber = "";

        if (settings.getString("Have2PhoneNumber", "").length() > settings
                .getString("countrycode", "").length()) {
            secondNumber = settings.getString("Have2PhoneNumber", "");
            phoneSecondText.setText(secondNumber);
        } else
            phoneSecondText.setText(getString(R.string.enter_for_more_secure));

        String email = "";
        if (settings.getString("BMISEmail", "").length() > 0) {
            email = settings.getString("BMISEmail", "");
            emailText.setText(email);
        } else
            emailText.setText(getString(R.string.not_set));

        if (settings.getString("HavePhoneNumber", "").length() > 0) {
            accountPhoneText.setText(settings.getString("HavePhoneNumber", ""));
        }

        languageTitle.setText(getString(R.string.language));
        supportTitle.setText(getString(R.string.support));
        supportPhoneTitle.setText(getString(R.string.support_phone));
        supportEmailTitle.setText(getString(R.string.support_email));
        supportWebTitle.setText(getString(R.string.support_web));
        if ((settings.isActive(false))
                && (settings.isExpired(true) == false)) {
            if (settings.getAccountLocation(0) == 1) {
                supportPhone.setText("1900 5550");
                supportPhoneNumber = "19005550";
            } else {
                supportPhoneNumber = "15555550100";
                supportPhone.setText("+15555550100");
            }
        } else {
            supportPhone.setText(getString(R.string.support_phone_actived));
            if (settings.getAccountLocation(0) == 1) {
                supportPhone.setText("1900 55.55.01");
                supportPhoneNumber = "1900555501";
            } else {
                supportPhoneNumber = "15555550100";
                supportPhone.setText("+15555550100");
            }
        }

        supportEmail.setText(getString(R.string.support_email_content));
        supportWeb.setText(getString(R.string.support_web_content));
        sendLogButton.setText(getString(R.string.send_log_file));
    }

    public final void showUpdateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder.setTitle(getString(R.string.title));
        alertDialogBuilder.setMessage(getString(R.string.newVersion1)
                + BmsUtils.lastMessage + getString(R.string.newVersion2));
        alertDialogBuilder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=bms.main"));
                            startActivity(intent);
                            BmsUtils.hasNewVersion = false;

                        } catch (Exception e) {
                            throw e;
                        }

                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.show();
        Notification notif = new Notification();
        RemoteViews contentView = new RemoteViews(getContext().getPackageName(), R.layout.notify);
        contentView.setImageViewResource(R.id.imagenotify, com.braverex.mobile.bms.batman.R.drawable.icon_bms_notify);
        contentView.setTextViewText(R.id.textnotify, getString(R.string.version));
        contentView.setTextViewText(R.id.texttitnotify, getString(R.string.title));
        notif.contentView = contentView;
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.setData(Uri.parse("market://details?id="
                + getContext().getPackageName()));
        PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notif.contentIntent = contentIntent;
        notif.icon = com.braverex.mobile.bms.batman.R.drawable.favicon;
        notif.flags = Notification.FLAG_ONGOING_EVENT;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notif.priority = Notification.PRIORITY_MIN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notif.visibility = Notification.VISIBILITY_SECRET;
        }

        NotificationManager notificationManager = (NotificationManager) (getContext()).getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1411, notif);

    }

    public void checkForUpdate() {

        try {
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            if (AppConfig.checkUpdateUrl == null) {
                AppConfig.checkUpdateUrl = AppCompatDelegateImpl.j.f("");
            }
            HttpPost httpPost = new HttpPost(BmsUtils.serverUrl(getContext(), AppConfig.checkUpdateUrl));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            String usr_name = settings.getString("HavePhoneNumber", "");

            nameValuePairs.add(new BasicNameValuePair("username", usr_name));
            nameValuePairs.add(new BasicNameValuePair("api_version", "1"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpPost.setHeader(HTTP.CONTENT_TYPE,
                    "application/x-www-form-urlencoded");
            final DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = BmsUtils
                        .readStreamToString(httpResponse.getEntity()
                                .getContent());
                List<KeyValue2> keyValueList = parseKeyValue(result);
                for (int i = 0; i < keyValueList.size(); i++) {
                    KeyValue2 keyvalue = keyValueList.get(i);
                    String valueString = keyvalue.value;

                    if ("version".equalsIgnoreCase(keyvalue.key)) {
                        settings.putString("Last time update",
                                BmsUtils.formatDate(new Date()));
                        if (BmsUtils.compareVersions(valueString,
                                getString(R.string.versionC)) > 0) {
                            BmsUtils.hasNewVersion = true;
                            AutoProtect.checkForUpdate(getContext());
                            Thread.sleep(5000);
                            progressDialog.dismiss();
                            Message message = new Message();
                            Bundle b = new Bundle();
                            CharSequence data = "2";
                            b.putCharSequence("data", data);
                            message.setData(b);
                            updateHandler.sendMessage(message);
                        } else {
                            progressDialog.dismiss();
                            Message message = new Message();
                            Bundle b = new Bundle();
                            CharSequence data = "4";
                            b.putCharSequence("data", data);
                            message.setData(b);
                            updateHandler.sendMessage(message);
                        }
                    }
                }

            } else {
                Message message = new Message();
                Bundle b = new Bundle();
                CharSequence data = "-1";
                b.putCharSequence("data", data);
                message.setData(b);
                updateHandler.sendMessage(message);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Message message = new Message();
            Bundle b = new Bundle();
            CharSequence data = "-1";
            b.putCharSequence("data", data);
            message.setData(b);
            updateHandler.sendMessage(message);
        }
    }

    @SuppressWarnings("resource")
    public boolean sendLogFile(String pathLogFile, Context context) {

        final PreferenceEditor settings = AppPreferences.getInstance(context);

        if (settings == null) {
            return false;
        }

        String phonenumber, md5pass, email = "";

        phonenumber = settings.getString("HavePhoneNumber", "");

        md5pass = settings.getString("MD5Pass", "123654");

        email = settings.getString("BMISEmail",
                "");

        String pathSaveLog = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "BKAV" + File.separator;
        String sdStatus = Environment.getExternalStorageState();

        Calendar c = Calendar.getInstance();
        String date = String.format("%1$tH", c) + "-"
                + String.format("%1$tM", c) + "-"
                + String.format("%1$tS", c) + "-"
                + this.settings.getString("HavePhoneNumber", "") + ".txt";

        File saveLog = new File(StringUtils.concat(pathSaveLog, date));

        // Save file

        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            StringBuffer contentBuffer = new StringBuffer();
            File readLog = new File(pathLogFile);
            BufferedReader bReader;
            try {
                bReader = new BufferedReader((new InputStreamReader(
                        new FileInputStream(readLog))));

                for (String line; (line = bReader.readLine()) != null; ) {
                    contentBuffer.append(line + "\n");
                }
                bReader.close();
                FileOutputStream out = new FileOutputStream(saveLog);
                byte[] data = contentBuffer.toString().getBytes();
                out.write(data);
                out.close();
            } catch (FileNotFoundException e1) {
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
                CookiePolicy.RFC_2109);

        if (AppConfig.sendLogFileUrl == null) {
            AppConfig.sendLogFileUrl = AppCompatDelegateImpl.j.f("");
        }
        HttpEntityEnclosingRequestBase httpPost = new HttpPost(BmsUtils.serverUrl(context, AppConfig.sendLogFileUrl));

        MultipartEntity mmep = new MultipartEntity();

        try {
            httpClient.getParams().setBooleanParameter(
                    CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            mmep.addPart("file", new FileBody(saveLog));
            mmep.addPart("email", new StringBody(email));
            mmep.addPart("TYPE", new StringBody("text/xml"));
            mmep.addPart("os_type", new StringBody(
                    String.valueOf(2)));
            mmep.addPart("username", new StringBody(phonenumber));
            mmep.addPart("password", new StringBody(md5pass));
            mmep.addPart("api_version", new StringBody("1"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }

        httpPost.setEntity(mmep);

        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                String result = BmsUtils
                        .readStreamToString(httpResponse.getEntity()
                                .getContent());
                if (result.contains("result:1")) {
                    boolean isDeleted = saveLog.delete();
                    if (!isDeleted) {
                        String erorrLog = "Delete file error: " + saveLog;
                    }
                    settings.putInt("SendLogFileSuccess", 1);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        }

        return false;
    }

    @SuppressLint("HandlerLeak")
    public static class UpdateHandler extends Handler {

        public final WeakReference<SettingsFragment> activityRef;

        public UpdateHandler(SettingsFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            SettingsFragment self = activityRef.get();
            if (self != null) {
                if (self.progressDialog != null && self.progressDialog.isShowing()) {
                    self.progressDialog.dismiss();
                }
                Bundle b = message.getData();
                String data = b.getString("data");
                if ("-2".equals(data)) {
                    BmsUtils.openVerifyAgainHelp(self.getContext());
                }
                // connect error
                else if (data.equals("-1")) {
                    try {
                        self.showToast(self.getString(R.string.connection_error));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if (data.equals("2")) {
                    self.openUpdateDialog();
                } else if (data.equals("4")) {
                    self.showToast(self
                            .getString(R.string.not_detect_new_version));
                } else if ("changePhoneFailure".equals(data)) {
                    self.showToast(self
                            .getString(R.string.unsuccess));
                } else if ("changePhoneSuccess".equals(data)) {
                    self.settings.putBoolean("REMIND_TRUSTED_PHONE", true);
                    if (self.settings
                            .getString("countrycode", "").length() < 0) {
                        self.phoneSecondText.setText("");
                        self.settings.putString("Have2PhoneNumber", "");
                        AntiTheftPreferencesManager.getInstance(self.getContext()).setEnableFeature(
                                "com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER", true);
                        AntiTheftPreferencesManager.getInstance(self.getContext()).setEnableFeature(
                                "com.braverex.mobile.bms.prefs.SIM_NOTIFICATION", true);
                    } else {
                        self.phoneSecondText
                                .setText(self.getContext().getString(R.string.enter_for_more_secure));
                        self.settings.putString("Have2PhoneNumber", "");
                        AntiTheftPreferencesManager.getInstance(self.getContext()).setEnableFeature(
                                "com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER", false);
                        AntiTheftPreferencesManager.getInstance(self.getContext()).setEnableFeature(
                                "com.braverex.mobile.bms.prefs.SIM_NOTIFICATION", false);
                    }
                    self.showToast(self.getString(R.string.change_2phone_success));

                    Intent inSecondNumberAction = new Intent("bkav.bms.PHONE_NUMBER_RECEIVED_ACTION");
                    inSecondNumberAction.putExtra("bms_number", "");

                    self.getActivity().sendBroadcast(inSecondNumberAction);

                }
            }
        }
    }

    private void openUpdateDialog() {
        showUpdateDialog();
    }

    public static List<KeyValue2> parseKeyValue(String source) {
        List<KeyValue2> keyValueList = new ArrayList<KeyValue2>();
        String content;

        StringTokenizer tokenizer = new StringTokenizer(source, "\n");
        if (tokenizer.hasMoreElements()) {
            content = tokenizer.nextToken();
        } else
            content = source;

        if (content.length() > 7) {
            int index = content.indexOf(":");
            if (index != -1) {
                KeyValue2 keyValue = new KeyValue2(content.substring(0, index), content.substring(index + 1));
                keyValueList.add(keyValue);
            }
        }

        return keyValueList;
    }

    public class SendLogTask extends AsyncTask<String, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... values) {

            String pathLog = StringUtils.appendAndBuild(new StringBuilder().append(Environment
                    .getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator).append("BKAV"), File.separator, "bms.txt");

            Context context = getContext();

            sendLogFile(pathLog, context);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            settings = AppPreferences.getInstance(getContext());

            int isSuccess = settings.getInt("SendLogFileSuccess", -1);
            if (isSuccess == 1) {
                showToast(getString(R.string.send_log_success));
                settings.setSendLogFileSuccessCount(0);
            } else {
                showToast(getString(R.string.send_log_failed));
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress));
            progressDialog.show();

        }

    }
}
