/*
 * Guards the private call log and message screens behind a password or fingerprint login. onCreate
 * reads open_type and inflates the lock layout; on supporting devices it also starts fingerprint
 * listening and shows its banner. onResume closes the screen at once when no MD5Pass is stored,
 * and otherwise raises the keyboard. onLoginSuccess records the login, opens the target chosen by
 * openType, hides the keyboard and finishes. The fingerprint helper is started in onCreate and
 * stopped and dropped in onDestroy.
 */
package com.braverex.safebox.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.message.BkavMessageActivity;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.FingerprintAuthCallback;
import unnamed.FingerprintHelper;
import unnamed.LayoutIds3;
import unnamed.PasswordLoginClickListener;
import unnamed.ResourceIds5;

public class PrivateContentLoginActivity extends Activity {
    public AppPreferences prefs;
    public EditText etPasswordInput;
    /**
     * 0 opens a message thread after login and 1 opens the private call log. It comes from the
     * open_type extra, is 1 when that extra is absent, and stays 0 when there is no intent.
     */
    public int openType;
    public FingerprintHelper fingerprintHelper;

    /**
     * Reads prefs, openType, the launch intent and etPasswordInput, all set in onCreate, so it
     * must not run before onCreate has finished on that instance.
     */
    public static void onLoginSuccess(PrivateContentLoginActivity activity) {

        // Written before navigating, so the flag is already stored when either target screen
        // starts.
        activity.prefs.putInt("LoginOk", 1);

        // Any openType other than 0 or 1 opens nothing, but the screen still hides the keyboard
        // and finishes.
        if (activity.openType == 1) {

            Intent i1 = new Intent(activity.getApplicationContext(), CallLogPrivateActivity.class);
            activity.startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("extras_open_from_notification", true));
        } else if (activity.openType == 0) {
            // Forwards thread_id and number from this screen's own launch intent;
            // ShowNotifySafeBoxService writes these same keys together with open_type 0. Missing
            // extras arrive as 0 and null.
            int threadId = activity.getIntent().getIntExtra("thread_id", 0);
            String address = activity.getIntent().getStringExtra("number");
            Intent intent = new Intent(activity.getApplicationContext(), BkavMessageActivity.class);
            intent.putExtra("thread_id", threadId);
            intent.putExtra("number", address);
            intent.putExtra("lock", true);
            // CLEAR_TOP with SINGLE_TOP reuses a conversation screen already in the task and
            // clears the activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                    .FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }

        BmsUtils.hideKeyboard(activity.getApplicationContext(), activity.etPasswordInput);

        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppPreferences.getInstance(this);

        Intent i = this.getIntent();

        if (i != null) {
            openType = i.getIntExtra("open_type", 1);
        }

        setContentView(LayoutIds3.app_lock_password);

        LinearLayout llayout = (LinearLayout) findViewById(ResourceIds5.ll_app_lock_password);

        BmsUtils.hideKeyboard(getApplicationContext(), llayout);

        etPasswordInput = (EditText) findViewById(ResourceIds5.et_app_lock_password_input_pass);

        // FingerprintManager exists only from API 23 on. Older devices, devices without a sensor,
        // and devices whose helper reports unavailable get password entry only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fpManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fpManager != null && fpManager.isHardwareDetected()) {
                FingerprintAuthCallback callback = new FingerprintAuthCallback(this);
                fingerprintHelper = new FingerprintHelper(this, fpManager, callback, null);
                if (fingerprintHelper != null && fingerprintHelper.isAvailable()) {
                    fingerprintHelper.startListening();
                    ImageView banner = (ImageView) findViewById(ResourceIds5.iv_banner_app_lock_fingerprint);
                    banner.setVisibility(View.VISIBLE);
                }
            }
        }

        TextView tvPasswordLogin = (TextView) findViewById(ResourceIds5.tv_app_lock_password_login);
        tvPasswordLogin.setOnClickListener(new PasswordLoginClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
            fingerprintHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String oldPass = prefs.getString("MD5Pass", "");

        // With no stored password hash there is nothing to unlock against, so the lock screen
        // closes without opening any target.
        if (oldPass.length() == 0) {
            finish();
        } else {
            BmsUtils.showKeyboard(getApplicationContext(), etPasswordInput);
        }
    }
}
