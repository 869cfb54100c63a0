/*
 * Shows a warning screen for one rarely used app, read from the launching intent, and turns the
 * user's choice into a RareUseManager call. onCreate binds views and listeners first and only then
 * takes the shared RareUseManager instance, creating it on first use. This order works because the
 * manager is read only inside click handlers and dismissWarning, which run after onCreate returns.
 * The package name feeds the label, icon, uninstall request and every record change, while the
 * detect time is stored only by the ignore insert.
 */
package com.braverex.bms.disturbblock.notification.oldapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.LayoutRes;
import unnamed.ListIds;
import unnamed.RareUseManager;
import unnamed.StringRes2;
import unnamed.StringUtils;
import unnamed.BmsUtils;

/**
 * Warns about a rarely used app named by the "AppName" extra. The screen closes itself after 5
 * seconds. Ignore, Close, Back and leaving the screen unfinished (onPause) end in dismissWarning,
 * which records the ignore; Use, Uninstall and the auto-close do not.
 */
public class RareUseAppWarningActivity extends Activity {
    /**
     * Shared singleton, assigned at the end of onCreate and null until then.
     */
    public RareUseManager rareUseManager;
    /**
     * Package name of the warned app, replaced in bindViews by the AppName extra, which is null
     * when that extra is absent.
     */
    public String appName = "";
    /**
     * Detection time from the TimeDetect extra, 0 when absent; it is only written to the ignore
     * table.
     */
    public long detectTime = 0;

    public TextView titleView;
    public TextView packageNameView;
    public Button useButton;
    public Button ignoreButton;
    public Button uninstallButton;
    public Button closeButton;
    public ImageView iconView;


    /**
     * Records the user's dismissal and closes the screen. Status 2 removes the record and restores
     * it in place; any other status adds a row with the package name and detect time to
     * table_ignore_app_rare_use.
     */
    public void dismissWarning() {
        // These locals copy the fields; the status check and record calls below read this.appName,
        // which holds the same value.
        String appName = this.appName;
        long detectTime = this.detectTime;

        // check this app is waitstop of not.
        if (rareUseManager.getStatus(this.appName) == 2) {
            // change wait stop to normal status.
            rareUseManager.deleteRecord(this.appName);
            rareUseManager.restoreRecord(this.appName);
        } else {
            // The insert below goes through the static RareUseManager.database handle, so the
            // writable open must come first.
            rareUseManager.openWritable();

            try {
                ContentValues values = new ContentValues();
                values.put("package_name_ignore_app_rare_use", appName);
                values.put("time_ignore_app_rare_use", detectTime);

                RareUseManager.database
                        .insert("table_ignore_app_rare_use", null, values);
            } catch (Exception e) {
                // A failed insert is only logged; the screen still finishes.
                e.printStackTrace();
            }
        }

        // Finishing here makes isFinishing true, so the onPause that follows does not call this
        // method a second time.
        finish();
    }

    /**
     * Wires the four buttons; each handler ends in finish, either directly or through
     * dismissWarning.
     */
    public void bindButtons() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissWarning();
            }
        });


        uninstallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a package: URI such as package:com.example.app, which
                // ACTION_UNINSTALL_PACKAGE needs to name the app.
                Uri packageUri = Uri.parse(StringUtils.newBuilder("package:").append(appName).toString());
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                if (Build.VERSION.SDK_INT >= 28) {
                    // From API 28 the uninstall request is started in a new task.
                    uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(uninstallIntent);
                // The warning closes at once; the uninstall result is not awaited and no record
                // change is made.
                finish();
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @TargetApi(18)
            public void onClick(View v) {
                // Removing the record is the whole effect of choosing Use.
                rareUseManager.deleteRecord(appName);
                finish();
            }
        });

        ignoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check this app is waitstop of not.
                if (rareUseManager.getStatus(appName) == 0) {
                    dismissWarning();
                } else if (rareUseManager.getStatus(appName) == 2) {
                    // change wait stop to normal status.
                    rareUseManager.deleteRecord(appName);
                    rareUseManager.restoreRecord(appName);
                    finish();
                }
            }
        });
    }


    /**
     * Looks up the views, reads the extras, and fills in the label, icon and button texts; it also
     * starts the auto-close timer.
     */
    public void bindViews() {
        titleView = (TextView) findViewById(ListIds.tv_view_warning_app_rare_use_title);
        packageNameView = (TextView) findViewById(ListIds.tv_view_warning_app_rare_use_package_name);
        useButton = (Button) findViewById(ListIds.b_view_warning_app_rare_use_use);
        ignoreButton = (Button) findViewById(ListIds.b_view_warning_app_rare_use_ignore);
        uninstallButton = (Button) findViewById(ListIds.b_view_warning_app_rare_use_uninstall);
        closeButton = (Button) findViewById(ListIds.b_dialog_info_close);
        iconView = (ImageView) findViewById(ListIds.iv_view_waring_app_rare_use_package_icon);

        Intent intent = getIntent();

        appName = intent.getStringExtra("AppName");
        detectTime = intent.getLongExtra("TimeDetect", 0);

        titleView.setText(getString(StringRes2.content_uninstall_app_rare_use_waring));

        // Label and icon are looked up from the package name through BmsUtils.
        packageNameView.setText(BmsUtils.getAppLabel(getApplicationContext(), appName));
        iconView.setImageDrawable(BmsUtils.getAppIcon(getApplicationContext(), appName));

        useButton.setText(getString(StringRes2.use_app_rare_use_warning));
        ignoreButton.setText(getString(StringRes2.cancel_rare_use_warning));
        uninstallButton.setText(getString(StringRes2.uninstall_app_rare_use_warning));

        // After 5000 ms the screen finishes, without recording a dismissal.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // The Handler was created on the thread running onCreate, the main thread, so
                    // this runs there even if the screen has already gone.
                    finish();
                } catch (Exception ignore) {
                }

            }
        }, 5000);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, so the onPause that follows sees
        // isFinishing and skips its call; dismissWarning then records exactly once.
        super.onBackPressed();
        RareUseAppWarningActivity.this.dismissWarning();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.view_waring_app_rare_use);
        // Views and listeners are set up before rareUseManager is assigned below; the handlers
        // read it only when clicked.
        bindViews();
        bindButtons();

        Context context = getApplicationContext();

        // The manager is a process-wide static, created from the application context so it does
        // not hold this activity.
        if (RareUseManager.instance == null) {
            RareUseManager.instance = new RareUseManager(context);
        }
        rareUseManager = RareUseManager.instance;

    }


    @Override
    public void onPause() {
        super.onPause();
        // Only a pause without finishing, such as the user switching away, records the dismissal
        // here; every path that calls finish first is skipped.
        if (!isFinishing()) {
            dismissWarning();
        }
    }
}
