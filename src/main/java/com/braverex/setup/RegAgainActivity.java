/*
 * Shows a help message passed in through the launching intent and lets the user retry an account
 * registration built from the REG_AGAIN_* values stored in AppPreferences. The retry button opens
 * a non-cancelable progress dialog. A task on the application's executor then form-encodes those
 * values, posts them to one of several registration URLs and parses the reply's "key:value" lines.
 * Each "result" value reaches RegisterHandler as the "data" string of a Message. The handler
 * dismisses the dialog and, per code, shows a message, promotes or wipes the saved values, or
 * stores license state. register() must run before any reply arrives, because the handler reads
 * progressDialog.
 */
package com.braverex.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppRefresher;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.AppConfig;
import unnamed.KeyValue2;

public class RegAgainActivity extends Activity {
   public TextView helpTitleView, helpTextView;
   public Button checkAgainButton;

   /**
    * Stays null until register() creates it; the handler dismisses it, so messages are expected
    * only from the register task.
    */
   public ProgressDialog progressDialog = null;
   public String helpTitle, helpContent;
   public AppPreferences settings;

   /**
    * Built in a field initializer, so the Handler binds to the looper of the thread that creates
    * the activity, and replies from the worker are handled there.
    */
   public RegisterHandler handler = new RegisterHandler(this);

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.settings = AppPreferences.getInstance(this.getApplicationContext());

      this.setContentView(R.layout.help_layout_conflict);

      this.checkAgainButton = (Button) findViewById(R.id.check_again);
      this.checkAgainButton.setText(this.getString(R.string.try_again));
      this.checkAgainButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            runRegister(RegAgainActivity.this);
         }
      });

      Intent alarmIntent = this.getIntent();

      // The handler's "-1" branch writes these same two extras when it relaunches this activity
      // with a "try later" text.
      helpContent = alarmIntent.getStringExtra("bms.main.help_content");
      helpTitle = alarmIntent.getStringExtra("bms.main.help_title");

      this.helpTitleView = (TextView) findViewById(R.id.help_title);
      this.helpTextView = (TextView) findViewById(R.id.help_textview);

      this.helpTitleView.setText(helpTitle);
      this.helpTextView.setText(Html.fromHtml(helpContent));

      this.findViewById(R.id.b_dialog_info_close).setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View arg0) {
            // Closing only finishes the screen; the REG_AGAIN_* values stay stored for a later
            // attempt.
            RegAgainActivity.this.finish();
         }
      });


   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   /**
    * Holds the activity weakly so a queued reply does not keep a finished activity alive; if it
    * has been collected, the message is ignored.
    */
   public static class RegisterHandler extends Handler {
      public final WeakReference<RegAgainActivity> mAppRef;

      public RegisterHandler(RegAgainActivity g) {
         this.mAppRef = new WeakReference<>(g);
      }

      @Override
      public void handleMessage(Message response) {
         RegAgainActivity app = this.mAppRef.get();
         if (app != null) {
            // The dialog is dismissed first, whatever code came back.
            if (app.progressDialog.isShowing()) {
               app.progressDialog.dismiss();
            }

            Bundle data = response.getData();
            String res = data.getString("data");
            AppPreferences setting = AppPreferences.getInstance(app.getApplicationContext());
            // The codes are tested by separate ifs, not else-if; since the literal codes are
            // distinct and all shorter than eight characters, at most one literal branch runs, and
            // only a value longer than 7 characters reaches the last branch.
            if (res.equals("0")) {
               app.showAlert(app.getString(R.string.key_Invalid));
            }
            // On "1" the staged REG_AGAIN_* values become the live account keys; the username is
            // copied only when non-empty, so an earlier HavePhoneNumber survives a blank one.
            if ("1".equals(res)) {
               BmsUtils.showToast(app.getApplicationContext(), app.getString(R.string.register_success), Toast.LENGTH_LONG);
               if (setting.getString("REG_AGAIN_USERNAME", "").length() != 0) {
                  setting.putString("HavePhoneNumber", setting.getString("REG_AGAIN_USERNAME", ""));
               }
               setting.putString("Have2PhoneNumber", setting.getString("REG_AGAIN_EMEI", ""));
               setting.putString("MD5Pass", setting.getString("REG_AGAIN_PASSWORD", ""));
               setting.putString("BMISEmail", setting.getString("REG_AGAIN_EMAIL", ""));
               setting.putInt("temp_login", 3);
               setting.putBoolean("USER_EXISTED_SUCCESS", true);
               // The app is refreshed before this screen finishes, and protection starts on the
               // application context, which outlives the activity.
               AppRefresher.refresh(app.getApplicationContext());
               app.finish();
               AutoProtect.start(app.getApplicationContext());
            }
            if ("2".equals(res)) {
               BmsUtils.showToast(app.getApplicationContext(), app.getString(R.string.register_error), Toast.LENGTH_LONG);
               app.finish();

            }
            // "6" promotes the same values as "1", but also clears verifyNumberFailure and skips
            // the AppRefresher.refresh call.
            if ("6".equals(res)) {
               BmsUtils.showToast(app.getApplicationContext(), app.getString(R.string.user_existed), Toast.LENGTH_LONG);
               if (setting.getString("REG_AGAIN_USERNAME", "").length() != 0) {
                  setting.putString("HavePhoneNumber", setting.getString("REG_AGAIN_USERNAME", ""));
               }
               setting.putString("Have2PhoneNumber", setting.getString("REG_AGAIN_EMEI", ""));
               setting.putString("MD5Pass", setting.getString("REG_AGAIN_PASSWORD", ""));
               setting.putString("BMISEmail", setting.getString("REG_AGAIN_EMAIL", ""));
               setting.putInt("temp_login", 3);
               setting.putBoolean("verifyNumberFailure", false);
               setting.putBoolean("USER_EXISTED_SUCCESS", true);

               AutoProtect.start(app.getApplicationContext());
               app.finish();
            }
            // "-1" arrives when there was no reply, no "result" line, or a checked exception; a
            // new instance shows the "register later" text while this one stays open beneath it.
            if ("-1".equals(res)) {
               String help_title = app.getString(R.string.sercurity_thongbao_title);
               String help_content = app.getString(R.string.register_user_later);

               Intent intent = new Intent(app, RegAgainActivity.class);
               intent.putExtra("bms.main.help_content", help_content);
               intent.putExtra("bms.main.help_title", help_title);
               app.startActivity(intent);
            }
            // Codes 3 to 5 wipe all seven staged REG_AGAIN_* keys, so a later retry posts none of
            // the old values.
            if (res.equals("3") || res.equals("4") || res.equals("5")) {
               BmsUtils.showToast(app.getApplicationContext(), app.getString(R.string.register_error), Toast.LENGTH_LONG);
               setting.putString("REG_AGAIN_USERNAME", "");
               setting.putString("REG_AGAIN_PASSWORD", "");
               setting.putString("REG_AGAIN_REPASSWORD", "");
               setting.putString("REG_AGAIN_EMAIL", "");
               setting.putString("REG_AGAIN_CUSTOMER_NAME", "");
               setting.putString("REG_AGAIN_PHONE", "");
               setting.putString("REG_AGAIN_EMEI", "");
               app.finish();
            }
            // "9" marks the license expired and records when; the activity stays open.
            if ("9".equals(res)) {
               setting.setWrongCooperateVersion(true);
               setting.putBoolean("experied", true);
               setting.putLong("user_begin_expired_liesence", System.currentTimeMillis());
            }
            // Any longer value is read as a number and stored as date_end; for "123456789" (9
            // characters) date_end becomes 123456789. A non-numeric value throws in parseLong
            // after the two Use* flags are already written, so those stay while experied and
            // date_end keep their old values.
            if (res.length()> 7) {
               try {
                  BmsUtils.syncCustomerInfo(app.getApplicationContext());
                  setting.putBoolean("UseLockRemote", true);
                  setting.putBoolean("UseWipeRemote", true);

                  setting.putBoolean("experied", false);
                  setting.putLong("date_end", Long.parseLong(res));
                  setting.putLong("OlderDayTime", 0);
                  BmsUtils.syncLicenseAsync(app);

                  app.showAlert(app.getString(R.string.enter_key_ok));
                  app.finish();
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         }
      }
   }

   /**
    * OK finishes the activity only when the message is the user_existed text; the callers in this
    * file pass key_Invalid and enter_key_ok, so for them OK just dismisses.
    */
   public void showAlert(String message) {
      AlertDialog.Builder buidler = new AlertDialog.Builder(RegAgainActivity.this);
      buidler.setTitle(this.getString(R.string.title));
      buidler.setMessage(message);
      buidler.setPositiveButton("OK", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int whichButton) {
            if (message.equals(RegAgainActivity.this.getString(R.string.user_existed))) {
               RegAgainActivity.this.finish();
            }
         }
      });
      buidler.show();
   }

   public static void runRegister(RegAgainActivity acitivity) {
      acitivity.register();
   }

   /**
    * The dialog cannot be cancelled, so no second request can be started from this screen until
    * the handler dismisses it.
    */
   public final void register() {
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setMessage(this.getString(R.string.registering));
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
      ((BkavApplication)this.getApplication()).getExecutor().execute(new Runnable() {
         @SuppressWarnings("ResultOfMethodCallIgnored")
         @Override
         public void run() {
            String data = "";
            try {
               // Each value is URL-encoded as UTF-8, so an "&" or "=" inside a password or name
               // cannot split the form fields.
               final String paramUserName = "username=" + URLEncoder.encode(RegAgainActivity.this.settings.getString("REG_AGAIN_USERNAME", ""), "utf-8");
               final String paramCustomerName = "&customer_name="
                     + URLEncoder.encode(RegAgainActivity.this.settings.getString("REG_AGAIN_CUSTOMER_NAME", ""), "utf-8");
               final String paramEmail = "&email=" + URLEncoder.encode(RegAgainActivity.this.settings.getString("REG_AGAIN_EMAIL", "") + "", "utf-8");
               final String paramPassword = "&password=" + URLEncoder.encode(RegAgainActivity.this.settings.getString("REG_AGAIN_PASSWORD", ""), "utf-8");
               final String paramRePassword = "&repassword=" + URLEncoder.encode(RegAgainActivity.this.settings.getString("REG_AGAIN_REPASSWORD", ""), "utf-8");
               final String paramEmei = "&emei=" + URLEncoder.encode(RegAgainActivity.this.settings.getString("REG_AGAIN_EMEI", ""), "utf-8");
               final String paramPhone = "&edPhoneNumber=" + URLEncoder.encode(RegAgainActivity.this.settings.getString("REG_AGAIN_PHONE", ""), "utf-8");
               RegAgainActivity.this.getApplicationContext();
               BmsUtils.emptyString();
               final String paramDeviceImei = "&deviceImei=" + URLEncoder.encode("", "utf-8");
               final String paramDeviceKey = "&keysetup=" + URLEncoder.encode(RegAgainActivity.this.settings.getString("keysetup", ""), "utf-8");
               final String paramModel = "&model=" + URLEncoder.encode(Build.MODEL, "utf-8");
               // Fields are joined in this fixed order, with api_version=1 appended last.
               data = paramUserName + paramCustomerName + paramEmail + paramPassword + paramRePassword + paramEmei + paramPhone + paramDeviceImei + paramDeviceKey + paramModel
                     + "&api_version=1";
            } catch (Exception e) {
            }
            String result = null;
            try {
               // Pick the registration endpoint for this build and account state
               if (RegAgainActivity.this.settings.isDistributorBuild(false)) {
                  // Each AppConfig URL is a shared static, filled the first time it is found null
                  // and reused on later calls.
                  if (AppConfig.fptRegisterUrl == null) {
                     AppConfig.fptRegisterUrl = AppCompatDelegateImpl.j.f("");
                  }
                  result = BmsUtils.postRequest(RegAgainActivity.this.getApplicationContext(), AppConfig.fptRegisterUrl, data);
               } else {
                  // Account location 3 takes precedence over a failed number verification; only
                  // the default branch has a backup URL, tried when the first post returns null.
                  int temp_login = RegAgainActivity.this.settings.getAccountLocation(0);
                  if (temp_login == 3) {
                     if (AppConfig.loginOutRegisterUrl == null) {
                        AppConfig.loginOutRegisterUrl = AppCompatDelegateImpl.j.f("");
                     }
                     result = BmsUtils.postRequest(RegAgainActivity.this.getApplicationContext(), AppConfig.loginOutRegisterUrl, data);
                  } else if (RegAgainActivity.this.settings.isVerifyNumberFailed(false)) {
                     if (AppConfig.verifyFailedRegisterUrl == null) {
                        AppConfig.verifyFailedRegisterUrl = AppCompatDelegateImpl.j.f("");
                     }
                     result = BmsUtils.postRequest(RegAgainActivity.this.getApplicationContext(), AppConfig.verifyFailedRegisterUrl, data);
                  } else {
                     if (AppConfig.registerUrl == null) {
                        AppConfig.registerUrl = AppCompatDelegateImpl.j.f("");
                     }
                     result = BmsUtils.postRequest(RegAgainActivity.this.getApplicationContext(), AppConfig.registerUrl, data);
                     if (result == null) {
                        if (AppConfig.backupRegisterUrl == null) {
                           AppConfig.backupRegisterUrl = AppCompatDelegateImpl.j.f("");
                        }
                        result = BmsUtils.postRequest(RegAgainActivity.this.getApplicationContext(), AppConfig.backupRegisterUrl, data);
                     }
                  }

               }
               final Message message = new Message();
               final Bundle bundle = new Bundle();
               if (result != null) {
                  boolean isResult = false;
                  final List<KeyValue2> list = this.parseResponse(result);

                  for (int i = 0; i < list.size(); i++) {
                     final KeyValue2 pair = list.get(i);
                     // Keys are compared ignoring case, so a "Result:1" line is also accepted.
                     if ("result".equalsIgnoreCase(pair.key)) {
                        bundle.putString("data", pair.value);
                        message.setData(bundle);
                        RegAgainActivity.this.handler.sendMessage(message);
                        isResult = true;
                     }
                  }

                  // A reply without any "result" line is reported as "-1", like a failed request.
                  if (!isResult) {
                     bundle.putString("data", "-1");
                     message.setData(bundle);
                     RegAgainActivity.this.handler.sendMessage(message);
                  }
               } else {
                  // A null reply clears MD5Pass before reporting "-1".
                  RegAgainActivity.this.settings.putString("MD5Pass", "");
                  bundle.putString("data", "-1");
                  message.setData(bundle);
                  RegAgainActivity.this.handler.sendMessage(message);
               }
            } catch (RuntimeException e) {
               // A RuntimeException leaves the task with no message posted, so the handler never
               // dismisses the progress dialog.
               throw e;
            } catch (Exception ex) {
               // Checked exceptions are handled like a null reply: MD5Pass cleared and "-1" sent.
               RegAgainActivity.this.settings.putString("MD5Pass", "");
               final Message message = new Message();
               final Bundle bundle = new Bundle();
               bundle.putString("data", "-1");
               message.setData(bundle);
               RegAgainActivity.this.handler.sendMessage(message);
            }

         }

         // Splits on newlines, then on colons, keeping only lines with exactly two tokens:
         // "result:1\nmsg:ok" yields two pairs, while "t:12:30" has three tokens and is dropped.
         // StringTokenizer skips empty tokens, so "a::b" gives the pair (a, b) and ":x" is
         // dropped.
         public final List<KeyValue2> parseResponse(String result) {
            List<KeyValue2> list = new ArrayList<>();
            StringTokenizer st = new StringTokenizer(result, "\n");
            while (st.hasMoreElements()) {
               String field = st.nextToken();
               StringTokenizer stItem = new StringTokenizer(field, ":");
               KeyValue2 item = null;
               if (stItem.countTokens() != 2) {
                  item = null;
               } else {
                  item = new KeyValue2(stItem.nextToken(), stItem.nextToken());
               }
               if (item != null) {
                  list.add(item);
               }
            }
            return list;
         }

      });
   }
}
