/*
 * Lets the user pick message, call log, contact and note data to back up, either locally through a
 * task started on the UI thread or to a server through a worker thread. Each category checkbox
 * writes its state to shared preferences as soon as it changes, and the worker thread reads those
 * preferences rather than the checkboxes. The worker reports back by posting integer codes to the
 * handler field, which runs on the thread that built the activity: -2 opens a progress dialog, 1
 * and -1 close it and show a success or failure dialog, and -3 shows a no-network dialog. When
 * "keep previous data" is checked, each category first merges the server copy into the local
 * database, uploads it, then removes the merged rows.
 */
package com.braverex.safebox.backup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppPrefs;
import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.CallLogDatabase;
import unnamed.ConfirmDialog;
import unnamed.ContactDatabase;
import unnamed.AndroidDatabaseManager;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.NoteDatabase;
import unnamed.ResourceIds5;
import unnamed.SafeboxDbHelper;
import unnamed.StringIds2;
import unnamed.StringUtils;

/**
 * Class about backup in Safe Box.
 */
public class BackupPrivateActivity extends Activity {
    /**
     * Category selectors; each listener copies its checked state to a preference key, and the
     * saved values are applied to them at the end of onCreate.
     */
    public CheckBox smsCheckBox;
    public CheckBox callLogCheckBox;
    public CheckBox contactsCheckBox;
    public CheckBox noteCheckBox;

    /**
     * Mutually exclusive only through the click listeners set in onCreate, which check one and
     * uncheck the other; card is the default.
     */
    public RadioButton cardRadio;
    public RadioButton serverRadio;

    public Button backupButton;

    /**
     * Only consulted on the server path, and shown only while the server radio is selected; it
     * starts checked.
     */
    public CheckBox keepPreviousDataCheckBox;

    public Context context;

    public AppPrefs backupPrefs;

    /**
     * Written by the worker thread with each upload result and then sent as the handler message
     * code; being static, it is shared by every instance of this activity.
     */
    public static int backupResult;

    /**
     * Created by the -2 handler case and dismissed by the 1 and -1 cases; stays null until a
     * server backup starts.
     */
    public Dialog progressDialog = null;

    /**
     * Passing 0, 0 suppresses the exit animation, so every close path, including back and the
     * banner button, leaves without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The banner back button routes here too, so both exits reach the animation-free finish above.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Listeners are registered before all views are looked up, which is safe only because the
     * saved selections are applied at the very end, after every field they touch has been
     * assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BackupPrivateActivity.this;
        backupPrefs = AppPrefs.getInstance(this);

        setContentView(LayoutIds3.activity_backup_private);

        TextView title = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);

        title.setText(getString(StringIds2.backup_backup));

        ImageView bg = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);

        bg.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_backup_backup_title));

        ImageButton backButton = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Saved selections, defaulting to false on first run; they are applied to the checkboxes
        // at the end of this method, not here.
        boolean isBackupSms = backupPrefs.prefs.getBoolean("key_backup_sms", false);

        boolean isBackupCalLog = backupPrefs.prefs.getBoolean("key_backup_call_log", false);

        boolean isBackupContact = backupPrefs.prefs.getBoolean("key_backup_contact", false);

        boolean isBackupNote = backupPrefs.prefs.getBoolean("key_backup_note", false);

        // init view
        contactsCheckBox = (CheckBox) findViewById(
                ResourceIds5.cb_activity_backup_private_backup_contacts);
        // The listener reads all three checkboxes and the backup button, so it must not fire
        // before those fields are assigned.
        contactsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches enable the button, so an empty selection is never blocked here; it
                // is caught only by the toast in the click handler.
                if (!smsCheckBox.isChecked() && !callLogCheckBox.isChecked()
                        && !contactsCheckBox.isChecked()) {
                    backupButton.setEnabled(true);
                } else {
                    backupButton.setEnabled(true);
                }
                // Persisting immediately lets the server worker thread read the selection from
                // preferences instead of touching views.
                if (isChecked) {
                    backupPrefs.putBoolean("key_backup_contact", true);
                } else {
                    backupPrefs.putBoolean("key_backup_contact", false);
                }
            }
        });

        smsCheckBox = (CheckBox) findViewById(ResourceIds5.cb_activity_backup_private_backup_sms);
        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same enable logic and preference write as the contacts listener, for the SMS
                // key.
                if (!smsCheckBox.isChecked() && !callLogCheckBox.isChecked()
                        && !contactsCheckBox.isChecked()) {
                    backupButton.setEnabled(true);
                } else {
                    backupButton.setEnabled(true);
                }
                if (isChecked) {
                    backupPrefs.putBoolean("key_backup_sms", true);
                } else {
                    backupPrefs.putBoolean("key_backup_sms", false);
                }
            }
        });

        callLogCheckBox = (CheckBox) findViewById(ResourceIds5.cb_activity_backup_private_backup_call_log);
        callLogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same enable logic and preference write as the contacts listener, for the call
                // log key.
                if (!smsCheckBox.isChecked() && !callLogCheckBox.isChecked()
                        && !contactsCheckBox.isChecked()) {
                    backupButton.setEnabled(true);
                } else {
                    backupButton.setEnabled(true);
                }
                if (isChecked) {
                    backupPrefs.putBoolean("key_backup_call_log", true);
                } else {
                    backupPrefs.putBoolean("key_backup_call_log", false);
                }
            }
        });

        noteCheckBox = (CheckBox) findViewById(ResourceIds5.cb_activity_backup_private_backup_note);
        noteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Unlike the other three listeners, this one only writes its preference and does
                // not touch the backup button.
                if (arg1) {
                    backupPrefs.putBoolean("key_backup_note", true);
                } else {
                    backupPrefs.putBoolean("key_backup_note", false);
                }
            }
        });

        backupButton = (Button) findViewById(ResourceIds5.b_activity_backup_private_backup_data);
        // Sets the initial button state; at this point no saved selection has been applied yet,
        // and either branch leaves the button enabled.
        if (!smsCheckBox.isChecked() && !callLogCheckBox.isChecked()
                && !contactsCheckBox.isChecked()) {
            backupButton.setEnabled(true);
        } else {
            backupButton.setEnabled(true);
        }
        backupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Runs on every click, before the selection is checked, so it happens even when
                // the toast below is shown.
                BackupManager3.restoreAll(getApplicationContext());
                // All four categories are required to be unchecked for the toast; any one checked
                // proceeds to the chosen destination.
                if (!callLogCheckBox.isChecked() && !contactsCheckBox.isChecked()
                        && !smsCheckBox.isChecked() && !noteCheckBox.isChecked()) {
                    Toast.makeText(getApplicationContext(), StringIds2.select_content_to_save,
                            Toast.LENGTH_LONG).show();
                } else {
                    // The card path passes the live checkbox states straight to the task instead
                    // of reading preferences.
                    if (cardRadio.isChecked()) {
                        BackupManager3.BackupTask backupTask = new BackupManager3.BackupTask(
                                BackupPrivateActivity.this,
                                smsCheckBox.isChecked(), callLogCheckBox.isChecked(),
                                contactsCheckBox.isChecked(), noteCheckBox.isChecked());

                        backupTask.execute(null, null, null);
                    } else if (serverRadio.isChecked()) {
                        // Without a network connection nothing is started and the handler gets -3
                        // instead.
                        if (BmsUtils.isNetworkConnected(BackupPrivateActivity.this)) {

                            // display a progress dialog
                            Message msgStart = handler.obtainMessage();
                            // Posted before the worker thread starts, so the progress dialog
                            // exists before any result message can arrive to dismiss it.
                            msgStart.what = -2;
                            handler.sendMessage(msgStart);

                            // The four category sections below run one after another on this
                            // thread, each doing blocking copy, download and upload calls.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    BackupManager3.uploadConfig(BackupPrivateActivity.this);

                                    // Each upload overwrites this value, so the final message code
                                    // is the result of the last category processed; if no category
                                    // preference is true it stays -1 and the failure dialog is
                                    // shown.
                                    backupResult = -1;

                                    // Reads the categories from preferences, which the checkbox
                                    // listeners keep equal to the on-screen selection.
                                    AppPrefs preferenceManager = AppPrefs
                                            .getInstance(BackupPrivateActivity.this);

                                    boolean isBackupSms = preferenceManager.prefs
                                            .getBoolean("key_backup_sms", false);

                                    boolean isBackupCalLog = preferenceManager.prefs
                                            .getBoolean("key_backup_call_log", false);

                                    boolean isBackupContact = preferenceManager.prefs
                                            .getBoolean("key_backup_contact", false);

                                    boolean isBackupNote = preferenceManager.prefs
                                            .getBoolean("key_backup_note", false);

                                    // A category that is skipped keeps a count of 0 in the result
                                    // bundle.
                                    int smsCount = 0;
                                    int callCount = 0;
                                    int contactCount = 0;
                                    int noteCount = 0;

                                    if (isBackupSms) {
                                        // Merge path: copy the local database aside, download the
                                        // server copy, import its rows locally, upload the
                                        // combined file, then delete the imported rows again.
                                        if (keepPreviousDataCheckBox.isChecked()) {
                                            String backupSMSPath = BackupManager3.backupDir;

                                            // Built by plain concatenation, so this assumes
                                            // backupDir ends with a separator.
                                            String smsTmpDbPath = backupSMSPath
                                                    + "backup/server/tmpSMS.db";

                                            // copy sms.db => tmpSMS.db
                                            BackupManager3.copyFile(
                                                    getDatabasePath("safebox_message.db")
                                                            .getAbsolutePath(),
                                                    smsTmpDbPath);

                                            // download server sms
                                            BackupManager3.downloadFromServer(
                                                    BackupPrivateActivity.this,
                                                    "safebox_message.db",
                                                    "SMS");

                                            // open cursor to read server sms
                                            AndroidDatabaseManager databaseOpener = new AndroidDatabaseManager(
                                                    BackupPrivateActivity.this,
                                                    StringUtils.concatThree(new StringBuilder(),
                                                            BackupManager3.backupDir, "backup/server/",
                                                            "safebox_message.db"),
                                                    "sms",
                                                    1);
                                            // Opens the downloaded server database under
                                            // backup/server/ and reads its "sms" table.
                                            Cursor cursor = databaseOpener.getCursor();

                                            SafeboxDbHelper safeboxDbHelper = SafeboxDbHelper
                                                    .getInstance(BackupPrivateActivity.this);

                                            // Recorded before the import so the delete below can
                                            // find the added rows; for example, if the last local
                                            // id is 40 and the import adds rows 41 to 50, the
                                            // upload contains all 50 and the delete removes ids 41
                                            // to 50.
                                            int id = safeboxDbHelper.getLastSmsId();

                                            // import sms from server to local sms
                                            safeboxDbHelper
                                                    .importSmsFromCursor(BackupPrivateActivity.this,
                                                            cursor);

                                            // The uploaded file is the local database path, which
                                            // at this moment holds both the local rows and the
                                            // imported server rows.
                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("safebox_message.db")
                                                            .getAbsolutePath(),
                                                    "SMS");

                                            // delete sms, id => id of tmpSMS
                                            SafeboxDbHelper.ensureDatabaseOpen();
                                            // Removes every row whose _id is above the id captured
                                            // before the import, leaving the local table with only
                                            // its pre-import rows.
                                            SafeboxDbHelper.database.delete(
                                                    "sms", "_id > ?",
                                                    new String[] {
                                                            String.valueOf(id)
                                            });

                                        } else {
                                            // Without merging, the local database file is uploaded
                                            // as it is.
                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("safebox_message.db")
                                                            .getAbsolutePath(),
                                                    "SMS");
                                        }

                                        // Counted after any merge cleanup, so the figure reflects
                                        // the local rows only.
                                        smsCount = SafeboxDbHelper.getInstance(context).getSmsCount();
                                    }

                                    // Same merge-or-upload sequence as SMS, using the call log
                                    // database, the "calllog" table and the "CLG" server type.
                                    if (isBackupCalLog) {
                                        if (keepPreviousDataCheckBox.isChecked()) {
                                            String backupPath = BackupManager3.backupDir;

                                            String callLogTmpDbPath = backupPath
                                                    + "backup/server/tmpCall.db";

                                            // copy calllog.db => tmpCall.db
                                            BackupManager3.copyFile(
                                                    getDatabasePath("safebox_calllog.db")
                                                            .getAbsolutePath(),
                                                    callLogTmpDbPath);

                                            // download server calllog
                                            BackupManager3.downloadFromServer(
                                                    BackupPrivateActivity.this,
                                                    "safebox_calllog.db",
                                                    "CLG");

                                            // open cursor to read server calllog
                                            AndroidDatabaseManager databaseOpenerCallLog = new AndroidDatabaseManager(
                                                    BackupPrivateActivity.this,
                                                    StringUtils.concatThree(new StringBuilder(),
                                                            BackupManager3.backupDir, "backup/server/",
                                                            "safebox_calllog.db"),
                                                    "calllog",
                                                    1);
                                            Cursor fcallLog = databaseOpenerCallLog.getCursor();

                                            CallLogDatabase callLogDatabase = CallLogDatabase
                                                    .getInstance(BackupPrivateActivity.this);

                                            // The last id before the import marks where the
                                            // imported call log rows begin.
                                            int id = callLogDatabase.getLastId();

                                            // import calllog from server to local calllog
                                            callLogDatabase.importCursor(fcallLog);

                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("safebox_calllog.db")
                                                            .getAbsolutePath(),
                                                    "CLG");

                                            // delete calllog from local, id => id of tmpCall.db
                                            CallLogDatabase.openDatabase();
                                            // Deletes the imported call log rows after the upload,
                                            // using the id captured before the import.
                                            CallLogDatabase.database.delete(
                                                    "calllog", "_id > ?",
                                                    new String[] {
                                                            String.valueOf(id)
                                            });
                                        } else {
                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("safebox_calllog.db")
                                                            .getAbsolutePath(),
                                                    "CLG");
                                        }

                                        callCount = CallLogDatabase.getInstance(context).countAll();
                                    }

                                    // Same sequence for contacts, using the "contact" table and
                                    // the "CTS" server type.
                                    if (isBackupContact) {
                                        if (keepPreviousDataCheckBox.isChecked()) {
                                            String backupPath = BackupManager3.backupDir;

                                            String contactTmpDbPath = backupPath
                                                    + "backup/server/tmpCon.db";

                                            // copy contact.db => tmpCon.db
                                            BackupManager3.copyFile(getDatabasePath(
                                                    "safebox_contact.db")
                                                            .getAbsolutePath(), contactTmpDbPath);

                                            // download contact from server
                                            BackupManager3.downloadFromServer(
                                                    BackupPrivateActivity.this,
                                                    "safebox_contact.db",
                                                    "CTS");

                                            // open cursor to read contacts from server
                                            AndroidDatabaseManager databaseOpenerContact = new AndroidDatabaseManager(
                                                    BackupPrivateActivity.this,
                                                    StringUtils.concatThree(new StringBuilder(),
                                                            BackupManager3.backupDir, "backup/server/",
                                                            "safebox_contact.db"),
                                                    "contact",
                                                    1);
                                            Cursor fcontact = databaseOpenerContact.getCursor();

                                            ContactDatabase contactDatabase = ContactDatabase
                                                    .getInstance(BackupPrivateActivity.this);

                                            // The last id before the import marks where the
                                            // imported contact rows begin.
                                            int id = contactDatabase.getLastId();

                                            // import contact to local contact
                                            contactDatabase.importCursor(fcontact);

                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("safebox_contact.db")
                                                            .getAbsolutePath(),
                                                    "CTS");

                                            // delete contact from local, id => id of tmpCon.db
                                            ContactDatabase.openDatabase();
                                            // Deletes the imported contact rows after the upload,
                                            // using the id captured before the import.
                                            ContactDatabase.database.delete(
                                                    "contact", "_id > ?",
                                                    new String[] {
                                                            String.valueOf(id)
                                            });
                                        } else {
                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("safebox_contact.db")
                                                            .getAbsolutePath(),
                                                    "CTS");
                                        }

                                        contactCount = ContactDatabase.getInstance(context)
                                                .countAll();
                                    }

                                    // Same sequence for notes, using "NOE"; the local copy goes
                                    // directly under backupDir rather than under backup/server/.
                                    if (isBackupNote) {
                                        if (keepPreviousDataCheckBox.isChecked()) {
                                            String backupPath = BackupManager3.backupDir;

                                            String noteTmpDbPath = backupPath
                                                    + "SafeBoxBMStmpNote.db";

                                            // copy note.db => tmpNote.db
                                            BackupManager3.copyFile(getDatabasePath("note.db")
                                                    .getAbsolutePath(), noteTmpDbPath);

                                            // download note from server
                                            BackupManager3.downloadFromServer(
                                                    BackupPrivateActivity.this,
                                                    "note.db",
                                                    "NOE");

                                            // open cursor to read notes from server
                                            AndroidDatabaseManager databaseOpenerNote = new AndroidDatabaseManager(
                                                    BackupPrivateActivity.this,
                                                    StringUtils.concatThree(new StringBuilder(),
                                                            BackupManager3.backupDir, "backup/server/",
                                                            "note.db"),
                                                    "note",
                                                    1);
                                            Cursor fcontact = databaseOpenerNote.getCursor();

                                            NoteDatabase noteDatabase = NoteDatabase
                                                    .getInstance(BackupPrivateActivity.this);

                                            // The last id before the import; note rows above it
                                            // are deleted through a writable handle from the same
                                            // helper once the upload finishes.
                                            int id = noteDatabase.getLastId();

                                            // import notes to local notes
                                            noteDatabase.importCursor(fcontact);

                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("note.db")
                                                            .getAbsolutePath(),
                                                    "NOE");

                                            // delete notes from local, id => id before the import
                                            noteDatabase.getWritableDatabase().delete(
                                                    "note", "_id > ?",
                                                    new String[] {
                                                            String.valueOf(id)
                                            });

                                        } else {

                                            backupResult = BackupManager3.uploadBackup(
                                                    BackupPrivateActivity.this,
                                                    getDatabasePath("note.db")
                                                            .getAbsolutePath(),
                                                    "NOE");
                                        }

                                        noteCount = NoteDatabase.getInstance(context).countAll();
                                    }

                                    // handler msg
                                    Message msg = handler.obtainMessage();
                                    // The code is whatever the last upload returned; the handler
                                    // acts only on 1 and -1.
                                    msg.what = backupResult;
                                    // All four counts are always sent, but the success dialog uses
                                    // only the contact and note counts.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("count_sms", smsCount);
                                    bundle.putInt("count_call", callCount);
                                    bundle.putInt("count_contact", contactCount);
                                    bundle.putInt("count_note", noteCount);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);

                                }
                            }).start();

                        } else {
                            // No worker thread is started in this case, so the progress dialog is
                            // never created.
                            Message msg = handler.obtainMessage();
                            msg.what = -3;
                            handler.sendMessage(msg);
                        }
                    }
                }

            }
        });
        // Looked up after the button listener is registered; that is fine because the listener
        // reads them only when clicked.
        cardRadio = (RadioButton) findViewById(ResourceIds5.rb_activity_backup_private_backup_card);
        serverRadio = (RadioButton) findViewById(ResourceIds5.rb_activity_backup_private_backup_server);

        keepPreviousDataCheckBox = (CheckBox) findViewById(
                ResourceIds5.cb_activity_backup_private_keep_previous_data);
        // Default state: card selected, merge checked but hidden, since merging only applies to
        // the server path.
        keepPreviousDataCheckBox.setChecked(true);
        cardRadio.setChecked(true);
        serverRadio.setChecked(false);
        // INVISIBLE rather than GONE keeps the layout space, so the screen does not shift when the
        // server radio reveals it.
        keepPreviousDataCheckBox.setVisibility(View.INVISIBLE);
        keepPreviousDataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking asks for confirmation; checking again needs none.
                if (!isChecked) {
                    String message = getString(StringIds2.confirm_merge_data_checkbox_uncheck);
                    BmsUtils.showDialogWithButtons(context, message, new ConfirmDialog.ConfirmListener() {

                        // Confirming leaves the box unchecked, so the next server backup uploads
                        // the local files without merging.
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            // Re-checking fires this listener again with true, which skips the
                            // dialog, so cancelling ends without a loop.
                            keepPreviousDataCheckBox.setChecked(true);
                        }
                    });
                }

            }
        });
        // Exclusion is enforced by hand: clicking card unchecks server and hides the merge option.
        cardRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                serverRadio.setChecked(false);

                cardRadio.setChecked(true);

                keepPreviousDataCheckBox.setVisibility(View.INVISIBLE);

            }
        });
        // Selecting the server destination reveals the merge option, whose checked state is kept
        // from before.
        serverRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                serverRadio.setChecked(true);

                cardRadio.setChecked(false);

                keepPreviousDataCheckBox.setVisibility(View.VISIBLE);

            }
        });
        // Applied last so the listeners, which fire on each change and read all four checkbox
        // fields and the button, find them assigned; they rewrite the same preference values.
        smsCheckBox.setChecked(isBackupSms);
        callLogCheckBox.setChecked(isBackupCalLog);
        contactsCheckBox.setChecked(isBackupContact);
        noteCheckBox.setChecked(isBackupNote);
    }

    /**
     * Runs on each return to the screen, not just on creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        // check login
        BmsUtils.finishIfNotActivated(this);
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread creating
     * the activity; worker-thread messages are therefore handled where the dialogs can be shown.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Success: dismiss the progress dialog if one was created, then show a summary.
                case 1: {

                    Dialog waitDialog = progressDialog;

                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }

                    int backupSmsCount = msg
                            .getData()
                            .getInt("count_sms");

                    int backupContactCount = msg
                            .getData()
                            .getInt("count_contact");

                    int backupCallCount = msg
                            .getData()
                            .getInt("count_call");

                    int backupNoteCount = msg
                            .getData()
                            .getInt("count_note");

                    String message = context.getString(StringIds2.backup_success);

                    // The summary is built from the success text plus the contact and note counts
                    // only.
                    message = BackupManager3.describeBackup(context, message, backupContactCount,
                            backupNoteCount);

                    BmsUtils.showCustomDialog(BackupPrivateActivity.this, message);
                }
                    break;
                // Failure, including the case where no category was uploaded and the initial -1
                // was kept.
                case -1: {

                    Dialog progressDialog = BackupPrivateActivity.this.progressDialog;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    BmsUtils.showCustomDialog(BackupPrivateActivity.this,
                            getString(StringIds2.backup_falure));
                }
                    break;
                // Inflates the progress layout into a fresh dialog and stores it in the field so
                // the result cases can dismiss it.
                case -2: {
                    View view = View.inflate(BackupPrivateActivity.this,
                            LayoutIds3.dialog_progressbar, null);
                    TextView textTile = (TextView) view.findViewById(ResourceIds5.tvTitle);
                    progressDialog = new Dialog(BackupPrivateActivity.this);
                    textTile.setText(getString(StringIds2.backup_backing) + " ");
                    StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);

                    progressDialog.setContentView(view);

                    // Not cancelable, so the user cannot close it while the worker thread is
                    // running; only a 1 or -1 message closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                    break;

                // Posted directly from the click handler when there is no connection; it never
                // opens the progress dialog.
                case -3: {
                    BmsUtils.showNoNetworkDialog(BackupPrivateActivity.this);
                }
                    break;
                // Any other code, such as another value returned by an upload, is ignored here and
                // dismisses nothing.
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
