/*
 * Lets the user edit profile details and submit them to the license server. onCreate prefills the
 * fields from preferences. updateCustomerProInfoButton shows a progress dialog and posts a
 * form-encoded request on the application executor. The worker turns the reply into result codes
 * and sends each one as a Message with a "data" string to ProfileHandler. ProfileHandler, running
 * on the main thread, dismisses the dialog and acts on the code. Only code 1 sets RESULT_OK and
 * finishes; the other codes show feedback without finishing here.
 */
package com.braverex.license;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.core.BkavApplication;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class CustomerProInfoActivity extends Activity {
    /**
     * A new dialog is created on each submit and dismissed by ProfileHandler. It stays null until
     * the first submit.
     */
    public ProgressDialog progressDialog = null;
    public TextView nameLabel = null;
    public TextView addressLabel = null;
    public TextView phoneLabel = null;
    public TextView emailLabel = null;
    public EditText nameEdit = null;
    public EditText addressEdit = null;
    public EditText phoneEdit = null;
    public EditText emailEdit = null;
    public Button updateButton = null;
    public Button cancelButton = null;
    public AppPreferences settings = null;
    /**
     * Built with the activity on the main thread, so its messages are handled there even though
     * the executor thread sends them.
     */
    public ProfileHandler handler = new ProfileHandler(this);

    public static class ProfileHandler extends Handler {
    /**
     * A weak reference, so a pending message does not keep a finished activity alive. Messages
     * that arrive after the activity is collected are dropped.
     */
    public final WeakReference<CustomerProInfoActivity> activityRef;
        public ProfileHandler(CustomerProInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
        	CustomerProInfoActivity activity = activityRef.get();
        	if (activity != null){
                Bundle b = msg.getData();
                String result = b.getString("data");
                // Dismissed on every reply. The isShowing check covers a second result line
                // arriving after the first has already closed the dialog.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();

                // -2 comes from the imei reply and -1 from no network or an empty reply. 0 and 1
                // come from server result lines. Any other value only closes the dialog.
                if (result.equals("-2")) {
                    BmsUtils.openVerifyAgainHelp(activity.getApplicationContext());
                } else if (result.equals("-1")) {
                    BmsUtils.showNoNetworkDialog(activity);
                } else if (result.equals("0")) {
                    BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.unsuccess), Toast.LENGTH_SHORT);
                } else if (result.equals("1")) {
                    // Syncs the stored customer info before the success toast; the trimmed values
                    // below feed only the local info string.
                    BmsUtils.syncCustomerInfo(activity.getApplicationContext());
                    String name = activity.nameEdit.getText().toString();
                    // Values of 22 characters or more are cut to their first 21. A 25-character
                    // name keeps 21 characters, and a 21-character name is unchanged.
                    if (name.length() >= 22){
                        name = name.substring(0, 21);
                    }
                    String address = activity.addressEdit.getText().toString();
                    if (address.length() >= 22){
                        address = address.substring(0, 21);
                    }
                    String email = activity.emailEdit.getText().toString();
                    if (email.length() >= 22){
                        email = email.substring(0, 21);
                    }
                    BmsUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.update_success), Toast.LENGTH_SHORT);
                    String info = name + "\n" + activity.settings.getString("customerProInfoCard", "")
                            + BmsUtils.formatDateTime(activity.settings.getEndDate(0)) + "\n" + address
                            + "\n" + activity.phoneEdit.getText().toString() + "\n" + email;

                    // RESULT_OK tells the caller the update succeeded. Leaving any other way keeps
                    // the default cancelled result.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
        	}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before the fields, because every EditText is prefilled from
        // them. A missing key leaves its field blank.
        settings = AppPreferences.getInstance(getApplicationContext());
        setContentView(R.layout.update_pro_info);
        
		((TextView)findViewById(R.id.tv_banner_bms_notice_title)).setText(getString(R.string.chage_infomation));
		((ImageButton)findViewById(R.id.ib_banner_bms_notice_back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        nameLabel = findViewById(R.id.name_info_textview);
    	nameLabel.setText(getString(R.string.customer_pro_info_name));
        addressLabel = findViewById(R.id.address_info_textview);
    	addressLabel.setText(getString(R.string.custimer_pro_info_address));
        phoneLabel = findViewById(R.id.phone_info_textview);
    	phoneLabel.setText(getString(R.string.customer_pro_info_phonenumber));
        emailLabel = findViewById(R.id.email_info_textview);
    	emailLabel.setText(getString(R.string.customer_pro_info_email));
        nameEdit = findViewById(R.id.editText_name);
    	nameEdit.setText(settings.getString("customerProInfoName", ""));
        addressEdit = findViewById(R.id.editText_address);
        addressEdit.setText(settings.getString("customerProInfoAddress", ""));
        phoneEdit = findViewById(R.id.editText_phone);
        phoneEdit.setText(settings.getString("customerProInfoPhoneNumber", ""));
        emailEdit = findViewById(R.id.editText_email);
        emailEdit.setText(settings.getString("customerProInfoEmail", ""));
        updateButton = findViewById(R.id.button_update);
        updateButton.setText(getString(R.string.chage_infomation));
        cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setText(getString(R.string.cancel));
    }

    @Override
    public void onPause() {
    	// Hides the keyboard on leaving. It uses the name field's window token, which belongs to
    	// the same window as the other fields.
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
    	imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        super.onPause();
    }

    public void updateCustomerProInfoButton(View v) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.show();

        BkavApplication app = (BkavApplication) getApplication();
        app.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Thay đổi thông tin ở đây
                    if (!BmsUtils.isNetworkConnected(getApplicationContext())) {
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putCharSequence("data", "-1");
                        msg.setData(b);
                        handler.sendMessage(msg);
                    } else {
                        // Each value is URL-encoded as UTF-8 and joined into a form body. The
                        // username and password values come from the HavePhoneNumber and MD5Pass
                        // preferences, not from the form.
                        String data = "username=" + URLEncoder.encode(settings.getString("HavePhoneNumber", ""), "utf-8");
                        data += "&mName=" + URLEncoder.encode(nameEdit.getText().toString(), "utf-8");
                        data += "&address=" + URLEncoder.encode(addressEdit.getText().toString(), "utf-8");
                        data += "&phone=" + URLEncoder.encode(phoneEdit.getText().toString(), "utf-8");
                        data += "&email=" + URLEncoder.encode(emailEdit.getText().toString(), "utf-8");
                        data += "&imei=" + URLEncoder.encode("", "utf-8");
                        data += "&password=" + URLEncoder.encode(settings.getString("MD5Pass", ""), "utf-8");
                        data += "&api_version=1";

                        // Resolved once, then cached in the static AppConfig.apiUrl for later
                        // calls.
                        if (AppConfig.apiUrl == null) {
                            AppConfig.apiUrl = AppCompatDelegateImpl.j.f("");
                        }
                        String result = BmsUtils.postRequest(getApplicationContext(), AppConfig.apiUrl, data);
                        // A null or empty reply becomes result:-1, which reaches the handler as
                        // the no-network code.
                        if (result == null || result.length() == 0) {
                            result = "result:-1";
                        }
                        // The imei reply is matched as a whole, with or without one trailing
                        // newline. A match sends -2 and ends the worker.
                        if (result.equals("result:imei:0") || result.equals("result:imei:0\n")) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putCharSequence("data", "-2");
                            msg.setData(b);
                            handler.sendMessage(msg);
                            return;
                        }

                        // Each line starting with result: becomes its own message, carrying the
                        // text after the prefix; a reply of result:1 sends 1. Lines without the
                        // prefix are ignored.
                        String[] results = result.split("\n");
                        for (String line : results) {
                            if (line.startsWith("result:")) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putCharSequence("data", line.substring("result:".length()));
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this branch is not expected to run.
                    BmsUtils.writeLog(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Closes without sending anything and sets no result.
     */
    public void cancelCustomerProInfoButton(View v) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
