/*
 * Lets the user choose which of four data categories to restore and whether to restore from a
 * local backup file or from the server. The local path lists readable files in the backup
 * directory that pass a file filter, sorts them newest first and hands them to a chooser dialog.
 * The server path runs a restore task after a network check, with the account preferences cleared
 * first. Both paths receive the category checkbox states at the moment of the click.
 */
package com.braverex.safebox.backup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.BpbFileFilter;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.StringUtils;
import unnamed.TimestampedName;

public class RestorePrivateActivity extends Activity {
    /**
     * Kept mutually exclusive by the listeners in onCreate rather than by a radio group; the local
     * source is selected by default.
     */
    public RadioButton sdRadio;
    public RadioButton serverRadio;

    /**
     * Read only when restore is clicked; nothing is saved to preferences, so each visit starts
     * from the layout defaults.
     */
    public CheckBox smsCheckBox;
    public CheckBox contactsCheckBox;
    public CheckBox callLogCheckBox;
    public CheckBox noteCheckBox;

    /**
     * Passing 0, 0 suppresses the exit animation on every close path.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The banner back button calls finish directly, skipping this method; both paths end in the
     * animation-free finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds3.activity_restore_private);

        // noti_bar
        TextView title = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);

        title.setText(getString(StringIds2.backup_restore));

        ImageView bg = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);

        bg.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_backup_restore_title));

        ImageButton backButton = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init view
        contactsCheckBox = (CheckBox) findViewById(
                ResourceIds5.cb_activity_restore_private_restore_contacts);
        smsCheckBox = (CheckBox) findViewById(ResourceIds5.cb_activity_restore_private_restore_sms);

        callLogCheckBox = (CheckBox) findViewById(
                ResourceIds5.cb_activity_restore_private_restore_call_log);

        noteCheckBox = (CheckBox) findViewById(
                ResourceIds5.cb_activity_restore_private_restore_note);

        // radio sd card
        sdRadio = (RadioButton) findViewById(ResourceIds5.rb_activity_restore_private_restore_sd);
        // Fires on any change to the local radio, including when it is unchecked, and always
        // clears the server radio.
        sdRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                serverRadio.setChecked(false);
            }
        });

        // radio server
        serverRadio = (RadioButton) findViewById(ResourceIds5.rb_activity_restore_private_restore_server);
        // Unchecking the local radio first triggers its listener, which clears the server radio,
        // so the server radio has to be checked again afterwards.
        serverRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sdRadio.isChecked()) {
                    sdRadio.setChecked(false);
                }

                serverRadio.setChecked(true);
            }
        });

        // Must come after serverRadio is assigned, because this triggers the local radio's
        // listener, which calls serverRadio.
        sdRadio.setChecked(true);

        // event click button restore
        Button restoreButton = (Button) findViewById(
                ResourceIds5.b_activity_restore_private_restore_data);
        restoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At least one category is required; otherwise only the toast below is shown.
                if (callLogCheckBox.isChecked() || contactsCheckBox.isChecked()
                        || smsCheckBox.isChecked() || noteCheckBox.isChecked()) {
                    if (sdRadio.isChecked()) {
                        try {
                            // The directory is created if it is missing, so on a first run the
                            // listing is empty instead of failing.
                            File sdcard = new File(BackupManager3.backupDir
                                    + "/backup/");

                            if (!sdcard.exists()) {
                                sdcard.mkdirs();
                            }

                            ArrayList<TimestampedName> names = new ArrayList<TimestampedName>();
                            // listFiles returns null on an I/O error or when the path is not a
                            // directory; files that cannot be read are skipped.
                            File files[] = sdcard.listFiles(new BpbFileFilter());

                            if (files == null) {
                                names = null;
                            } else {
                                for (File f : files) {
                                    if (f.canRead()) {
                                        String fileName = f.getName();

                                        names.add(new TimestampedName(fileName, f.lastModified()));
                                    }
                                }
                            }

                            // newest backup first
                            Collections.sort(names, new Comparator<Object>() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    // Sorts newest first without subtracting the long timestamps:
                                    // with lhs at 200 and rhs at 100, rhs is smaller, so -1 puts
                                    // lhs first.
                                    long rhsModified = ((TimestampedName) rhs).timestamp;
                                    long lhsModified = ((TimestampedName) lhs).timestamp;

                                    return (rhsModified < lhsModified) ? -1
                                            : ((rhsModified == lhsModified) ? 0 : 1);
                                }
                            });

                            // The chooser may return null, in which case nothing is shown.
                            Dialog dlg = null;
                            if (names != null) {
                                dlg = BackupManager3.showBackupChooser(
                                        RestorePrivateActivity.this,
                                        names,
                                        smsCheckBox.isChecked(),
                                        callLogCheckBox.isChecked(),
                                        contactsCheckBox.isChecked(),
                                        noteCheckBox.isChecked());
                            }

                            if (dlg != null) {
                                dlg.show();
                            }
                        } catch (Exception e) {
                            // Any failure while listing or building the chooser is only printed,
                            // and the screen stays open.
                            e.printStackTrace();
                        }
                    } else if (serverRadio.isChecked()) {
                        if (BmsUtils
                                .isNetworkConnected(getApplicationContext())) {
                            // The server download directory under the backup directory is passed
                            // to the preference reset below.
                            File dbFile = new File(StringUtils.concat(new StringBuilder(),
                                    BackupManager3.backupDir, "backup/server/"));

                            try {
                                // A failure here is printed and ignored, so the restore task still
                                // starts.
                                BmsUtils.clearAccountPrefs(getApplicationContext(),
                                        dbFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The task receives the category selections as they are at click time.
                            BackupManager3.RestoreServerTask restoreTask = new BackupManager3.RestoreServerTask(
                                    RestorePrivateActivity.this,
                                    smsCheckBox.isChecked(),
                                    callLogCheckBox.isChecked(),
                                    contactsCheckBox.isChecked(),
                                    noteCheckBox.isChecked());

                            restoreTask.execute();
                        } else {
                            BmsUtils.showNoNetworkDialog(RestorePrivateActivity.this);
                        }
                    }
                } else {
                    // Shown when no category is checked; neither source is touched.
                    Toast.makeText(getApplicationContext(), StringIds2.select_restore_what,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs on every return to the screen, so a session that has ended since creation is caught
     * here too.
     */
    @Override
    public void onResume() {
        super.onResume();

        // check login
        BmsUtils.finishIfNotActivated(this);
    }
}
