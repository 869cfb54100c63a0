package com.braverex.antispam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;
import unnamed.PreferenceStore;
import unnamed.StringRes;
import unnamed.StringUtils;

/**
 * Dialog-style activity that reports how many private calls and SMS were blocked since it was last
 * shown.
 */
public class NotifyPrivateBlockedActivity extends Activity {

    public AppPreferences settings;
    public PreferenceStore preferences;
    public ConfirmDialog dialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        settings = AppPreferences.getInstance(this);
        preferences = PreferenceStore.getInstance(this);
        // This must run before any content view is set on this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // These flags let the summary appear over the lock screen and wake the display.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        String name = getIntent().getStringExtra("Rule's mName");
        String nameTitle = "";
        
        // The name line is added only when a non-empty rule name arrived.
        if (name != null && name.length() != 0) {
            nameTitle = getString(StringRes.name) + "<b>" + name + "</b><br></br>";
        }
        
        String addBreak = ("\n");
        nameTitle = StringUtils.concat(nameTitle, addBreak).toString();

        nameTitle += getString(StringRes.number_of_call) + "<b>"
                + preferences.getInt("numberOfPrivateCallBlocked", 0) + "</b><br></br>"
                + getString(StringRes.number_of_sms) + "<b>"
                + preferences.getInt("numberOfPrivateSMSBlocked", 0) + "</b>";
        
        // The counters are reset right after being read, so the next summary counts only new
        // blocks. For example, 3 blocked calls are shown and then stored as 0.
        preferences.putInt("numberOfPrivateCallBlocked", 0);
        preferences.putInt("numberOfPrivateSMSBlocked", 0);
        
        dialog = new ConfirmDialog(NotifyPrivateBlockedActivity.this
                ,getString(StringRes.private_blocked_notify_title)
                ,nameTitle);
        
        // Tapping opens the private diary in a new task and closes this activity.
        dialog.clickCallback = new ConfirmDialog.ClickCallback() {
            @Override
            public void onClick() {
                
                Intent clickHereIntent = new Intent(getApplicationContext(),
                        PrivateDiaryActivity.class);
                clickHereIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_FROM_BACKGROUND);
                getApplicationContext().startActivity(clickHereIntent);
                finish();
            }
        };
        
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        
                // Back dismisses the dialog and finishes the activity. Returning false still
                // leaves the key to default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }

                return false;
            }
        });
    }
    
    @Override
    public void onStart() {
        if (settings.isBuildLog(false))
            BmsUtils.writeLog("LOG::NotifyPrivateBlockedActivity::onStart()");
        super.onStart();
    }
}
