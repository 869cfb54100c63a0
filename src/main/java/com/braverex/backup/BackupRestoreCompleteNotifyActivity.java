/*
 * Shows a summary screen after a backup or restore finishes, filling in contact, SMS and call-log
 * counts and a status line from intent extras. For a backup, the status depends on the
 * save-to-server and save-to-SD-card preferences and on whether the upload succeeded, and
 * showStatus maps each combination to a code. For a restore, it shows the restored file name and,
 * when this app is the default SMS app, offers to hand that role back. onActivityResult reopens
 * the system prompt with the previously saved package if the user declines. Both buttons simply
 * close the screen.
 */
package com.braverex.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResetDefaultSmsListener;
import unnamed.BackupUtils;
import unnamed.AppPreferences;
import unnamed.IdResources;
import unnamed.LayoutResources;
import unnamed.StringResources;
import unnamed.BmsUtils;
import unnamed.BackupPreferences;

public class BackupRestoreCompleteNotifyActivity extends Activity {

    /**
     * 1 means a backup finished; any other value is treated as a restore.
     */
    public int backupOrRestore = 0;
    public String contactNumber = "";
    public String smsNumber = "";
    public String callNumber = "";
    public BackupPreferences prefs;
    /**
     * Static, so it can be set before this activity is launched; onCreate reads it to show the
     * restored file's name.
     */
    public static String restoredFilePath = "";
    /**
     * Static, and overwritten from the "upload_ok" extra each time the activity is created.
     */
    public static boolean uploadOk;

    /**
     * Codes: 1 means the server upload failed but the SD card backup finished, 2 means both
     * finished, 3 means SD card only, 4 means server only and finished, and 5 means server only
     * and the upload failed. Views a code does not touch keep their layout defaults.
     */
    public final void showStatus(int statusDisplayed) {
        TextView tvTitle = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_title_status);
        TextView tvTitle2 = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_title_status_2);
        TextView tvInfo = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_status_info);
        // Code 1 shows the folder text without checking BackupUtils.backupPath, while codes 2 and
        // 3 hide that line when the path is empty.
        if (statusDisplayed == 1) {
            tvTitle.setText(getString(StringResources.backup_server_not_complete));
            tvTitle2.setText(getString(StringResources.backup_sdcard_complete));
            tvInfo.setText(getString(StringResources.backup_folder));
        } else if (statusDisplayed == 2) {
            tvTitle.setText(getString(StringResources.backup_server_complete));
            tvTitle2.setText(getString(StringResources.backup_sdcard_complete));
            if (!BackupUtils.backupPath.equals("")) {
                tvInfo.setText(getString(StringResources.backup_folder));
            } else {
                tvInfo.setVisibility(View.GONE);
            }
        } else if (statusDisplayed == 3) {
            tvTitle.setText(getString(StringResources.backup_sdcard_complete));
            tvTitle2.setVisibility(View.GONE);
            if (!BackupUtils.backupPath.equals("")) {
                tvInfo.setText(getString(StringResources.backup_folder));
            } else {
                tvInfo.setVisibility(View.GONE);
            }

        } else if (statusDisplayed == 4) {
            tvTitle.setText(getString(StringResources.backup_server_complete));
            tvTitle2.setVisibility(View.GONE);
            tvInfo.setVisibility(View.GONE);
        } else if (statusDisplayed == 5) {
            tvTitle.setVisibility(View.GONE);
            tvTitle2.setVisibility(View.GONE);
            tvInfo.setText(getString(StringResources.upload_backup_file_fail));
            LinearLayout llContent = (LinearLayout) findViewById(IdResources.ll_activity_backup_restore_complete_notify_content);
            llContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Vendor phone builds never touch the default SMS app, matching the same check in
        // onCreate.
        if (AppPreferences.getInstance(getApplicationContext()).isVendorPhoneBuild(false)) {
            return;
        }

        // Request code 100 marks the default-SMS change. Any result other than RESULT_OK reopens
        // the change-default prompt with the package stored under "old_default_sms_package", which
        // defaults to an empty string.
        if (requestCode == 100) {
            boolean isOk = (resultCode == Activity.RESULT_OK) ? true : false;
            if (!isOk) {
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, prefs.getString("old_default_sms_package", ""));
                startActivity(intent);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = BackupPreferences.getInstance(getApplicationContext());
        // getExtras is used directly, so the launching intent must carry extras; a missing string
        // key leaves that count null.
        backupOrRestore = getIntent().getExtras()
                .getInt("backup_or_restore");
        contactNumber = getIntent().getExtras().getString("number_contact");
        smsNumber = getIntent().getExtras().getString("number_sms");
        callNumber = getIntent().getExtras().getString("number_call");
        uploadOk = getIntent().getExtras().getBoolean("upload_ok");
        // requestWindowFeature must be called before setContentView, otherwise the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.activity_backup_restore_complete_notify);
        // Sizes the window to full width and only as tall as its content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView tvContactTitle, tvSmsTitle, tvCallLogTitle;
        tvContactTitle = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_contact_title);
        tvSmsTitle = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_sms_title);
        tvCallLogTitle = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_call_log_title);
        tvContactTitle.setText(getString(StringResources.contact));
        tvSmsTitle.setText(getString(StringResources.sms));
        tvCallLogTitle.setText(getString(StringResources.call_log));
        if (backupOrRestore == 1) {
            // Resets the shared in-progress flag now that the backup has finished.
            BackupUtils.backupInProgress = false;
            TextView tvContact, tvSms, tvCallLog;
            tvContact = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_number_contact);
            tvSms = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_number_sms);
            tvCallLog = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_number_call_log);
            tvContact.setText(contactNumber);
            tvSms.setText(smsNumber);
            tvCallLog.setText(callNumber);
            // Server plus SD card gives 1 or 2 depending on the upload result, server only gives 5
            // or 4, and no server gives 3 whatever the SD card setting is.
            if (prefs.isSaveToServer(false)) {
                if (prefs.isSaveToSdCard(false)) {
                    if (!uploadOk) {
                        showStatus(1);
                    } else {
                        showStatus(2);
                    }
                } else {
                    if (!uploadOk) {
                        showStatus(5);
                    } else {
                        showStatus(4);
                    }
                }
            } else {
                showStatus(3);
            }
        } else {
            BackupUtils.restoreInProgress = false;
            TextView tvTitle, tvTitle2, tvInfo, tvContact, tvSms, tvCallLog;
            tvContact = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_number_contact);
            tvSms = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_number_sms);
            tvCallLog = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_number_call_log);
            tvContact.setText(contactNumber);
            tvSms.setText(smsNumber);
            tvCallLog.setText(callNumber);

            // SDK_INT > 20 means API 21 or later. getDefaultSmsPackage can return null, and the
            // empty catch absorbs that along with any other failure.
            if (!AppPreferences.getInstance(getApplicationContext()).isVendorPhoneBuild(false) && android.os.Build.VERSION.SDK_INT > 20) {
                try {
                    String packageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                    if (packageName.equals(getApplicationContext().getPackageName())) {
                        if (AppPreferences.getInstance(getApplicationContext()).isBuildBackupLog(false)) {
                            BmsUtils.writeLog("Phuc hoi xong, tra quen sms");
                        }
                        // Reached only when this app is currently the default SMS app; the dialog
                        // asks the user about resetting that role.
                        BmsUtils.showDialogWithCallback(this, "", getString(StringResources.reset_default_sms_app), new ResetDefaultSmsListener(this));

                    }
                } catch (Exception ex) {
                }
            }

            tvTitle = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_title_status);
            String name = restoredFilePath;
            // Example: "/storage/sdcard0/BMS/a.bms" has its last slash at index 20, so "a.bms" is
            // shown in parentheses. A path with no slash, or only a leading slash, keeps the whole
            // string and shows it only when it ends in ".bms".
            if (name != null && name.length() > 0) {
                int i = name.lastIndexOf("/");
                if (i > 0) {
                    name = name.substring(i + 1);
                    tvTitle.setText(getString(StringResources.restore_success) + " (" + name + ")");
                } else {
                    if (name.endsWith(".bms")) {
                        tvTitle.setText(getString(StringResources.restore_success) + " (" + name + ")");
                    } else {
                        tvTitle.setText(getString(StringResources.restore_success));
                    }
                }
            } else {
                tvTitle.setText(getString(StringResources.restore_success));
            }
            tvTitle2 = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_title_status_2);
            // A restore shows only the result line; the second title and the folder info are
            // hidden.
            tvTitle2.setVisibility(View.GONE);
            tvInfo = (TextView) findViewById(IdResources.tv_activity_backup_restore_complete_notify_status_info);
            tvInfo.setVisibility(View.GONE);

        }

        Button btnOk = (Button) findViewById(IdResources.b_activity_backup_restore_complete_notify_ok);
        btnOk.setText(getString(StringResources.ok));
        // The OK and close buttons share finishListener, so either one only finishes the activity.
        btnOk.setOnClickListener(finishListener);
        Button btnClose = (Button) findViewById(IdResources.b_dialog_info_close);
        btnClose.setOnClickListener(finishListener);

    }

    public android.view.View.OnClickListener finishListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

}
