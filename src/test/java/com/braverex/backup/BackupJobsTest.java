package com.braverex.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braverex.config.BMSBackupAgent;
import com.braverex.core.BackupRestoreConfigRemoteService;
import com.braverex.mobile.bms.batman.AntiTheftService;
import com.braverex.receiver.AntiSpamReceiver;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;

import bms.main.R;
import bms.main.StandIn;
import standin.BackupEndpoints;
import standin.StandInServer;
import unnamed.AppPreferences;
import unnamed.BackupFiles;
import unnamed.BackupFragment;
import unnamed.BackupPreferences;
import unnamed.BackupRestoreBinder;
import unnamed.BackupRunnable;
import unnamed.BmsUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.FreshApp.class)
public class BackupJobsTest {
    static final String USER = "0901234567";
    static final String MD5 = BmsUtils.md5Hex("bkissecret".getBytes());

    Application app;
    StandInServer server;
    BackupEndpoints backups = new BackupEndpoints();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.installProviders();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a running trial: the licence gate lets the backup screen work
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putBoolean("active", true);
        prefs.putBoolean("experied", false);
        insertSms("0911111111", "hello", 1000L);
        insertSms("0922222222", "see you", 2000L);
        insertCall("0933333333", 3000L);
        insertContact("Lan", "0944444444", "0955555555");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    void logIn() {
        AppPreferences.getInstance(app).putString("HavePhoneNumber", USER);
        AppPreferences.getInstance(app).putString("MD5Pass", MD5);
    }

    void insertSms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    void insertCall(String number, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 42);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    void insertContact(String name, String... numbers) {
        ContentValues raw = new ContentValues();
        long id = Long.parseLong(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw)
                .getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        for (String number : numbers) {
            values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    int count(android.net.Uri uri) {
        android.database.Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The backup section of a registered phone's main screen. */
    BackupFragment openBackupSection() {
        if (AppPreferences.getInstance(app).getString("HavePhoneNumber", "").isEmpty()) {
            logIn();
        }
        return Phone.openBackup();
    }

    /** Without an account the main screen sends the user to the account screens. */
    BackupFragment backupSectionWithoutAccount() {
        return Phone.show(new BackupFragment(), R.id.fl_layout_backup_fragment, R.id.rl_layout_backup_open,
                "fragment_backup");
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void manualBackupSavesToCardAndServerAndShowsCounts() throws Exception {
        logIn();
        server = StandIn.start(backups);
        BackupFragment fragment = openBackupSection();
        fragment.backup_button.performClick();
        assertEquals(View.VISIBLE, fragment.backup_button_layout.getVisibility());
        fragment.backupSMS_checkbox.performClick();
        fragment.backupContacts_checkbox.performClick();
        fragment.backupCallLog_checkbox.performClick();
        fragment.save_file_SD_checkbox.performClick();
        fragment.save_file_Server_checkbox.performClick();
        fragment.backup_process_button.performClick();

        Intent result = Phone.waitForActivity(BackupRestoreCompleteNotifyActivity.class);
        assertEquals(2, new JSONArray(new String(backups.file(USER, "Mse.bkm"), StandardCharsets.UTF_8)).length());
        assertEquals(2, BackupRunnable.readEntries(BackupRunnable.sdFile("Mse.bkm")).length());
        assertEquals("[\"0944444444\",\"0955555555\"]",
                BackupRunnable.readEntries(BackupRunnable.sdFile("Cts.bkm")).getJSONObject(0)
                        .getJSONArray("numbers").toString());
        assertEquals(1, BackupRunnable.readEntries(BackupRunnable.sdFile("Clg.bkm")).length());

        Activity screen = Robolectric.buildActivity(BackupRestoreCompleteNotifyActivity.class, result).setup().get();
        assertEquals("1", text(screen, R.id.tv_activity_backup_restore_complete_notify_number_contact));
        assertEquals("2", text(screen, R.id.tv_activity_backup_restore_complete_notify_number_sms));
        assertEquals("1", text(screen, R.id.tv_activity_backup_restore_complete_notify_number_call_log));
        assertEquals(app.getString(R.string.backup_server_complete),
                text(screen, R.id.tv_activity_backup_restore_complete_notify_title_status));
        assertTrue(fragment.backup_process_button.isEnabled());
    }

    @Test
    public void serverBackupWithoutLoginOffersLogin() {
        BackupFragment fragment = backupSectionWithoutAccount();
        fragment.backup_button.performClick();
        fragment.backupSMS_checkbox.performClick();
        fragment.save_file_Server_checkbox.performClick();
        fragment.backup_process_button.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("com.braverex.setup.LoginActivity", nextActivity().getComponent().getClassName());
        assertFalse(BackupRunnable.sdFile("Mse.bkm").exists());
    }

    @Test
    public void expiredLicenceStopsBackupAndOpensOrderScreen() {
        AppPreferences.getInstance(app).putBoolean("experied", true);
        BackupFragment fragment = openBackupSection();
        fragment.backupSMS_checkbox.performClick();
        fragment.save_file_SD_checkbox.performClick();
        fragment.backup_process_button.performClick();

        assertEquals("com.braverex.license.LicenseExpiredActivity", nextActivity().getComponent().getClassName());
        assertFalse(BackupRunnable.sdFile("Mse.bkm").exists());
    }

    @Test
    public void refusedUploadIsReportedBesideTheCardBackup() throws Exception {
        logIn();
        server = StandIn.start(backups);
        BackupPreferences prefs = BackupPreferences.getInstance(app);
        prefs.putBoolean("backup_sms", true);
        prefs.putBoolean("SaveFileInServer", true);
        // the server's account of this user has another password
        AppPreferences.getInstance(app).putString("MD5Pass", BmsUtils.md5Hex("bkisother".getBytes()));
        new BackupRunnable(app, null).run();
        logIn();
        prefs.putBoolean("SaveFileInSDCARD", true);
        BackupFragment fragment = openBackupSection();
        assertTrue(fragment.backupSMS_checkbox.isChecked() && fragment.save_file_Server_checkbox.isChecked());
        fragment.backup_process_button.performClick();

        Intent result = Phone.waitForActivity(BackupRestoreCompleteNotifyActivity.class);
        Activity screen = Robolectric.buildActivity(BackupRestoreCompleteNotifyActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.backup_server_not_complete),
                text(screen, R.id.tv_activity_backup_restore_complete_notify_title_status));
        assertEquals(app.getString(R.string.backup_sdcard_complete),
                text(screen, R.id.tv_activity_backup_restore_complete_notify_title_status_2));
        assertTrue(BackupRunnable.sdFile("Mse.bkm").exists());
    }

    @Test
    public void mergeKeepsTheOldBackupUntilTheUserDeclinesIt() throws Exception {
        BackupPreferences prefs = BackupPreferences.getInstance(app);
        prefs.putBoolean("backup_sms", true);
        prefs.putBoolean("SaveFileInSDCARD", true);
        new BackupRunnable(app, null).run();
        app.getContentResolver().delete(Telephony.Sms.CONTENT_URI, null, null);
        insertSms("0966666666", "new one", 4000L);

        new BackupRunnable(app, null).run();
        assertEquals(3, BackupRunnable.readEntries(BackupRunnable.sdFile("Mse.bkm")).length());

        BackupFragment fragment = openBackupSection();
        assertTrue(fragment.backupMergeData_checkbox.isChecked());
        fragment.backupMergeData_checkbox.performClick();
        Phone.clickDialogButton(app.getString(android.R.string.ok));
        assertFalse(prefs.isMergeDataEnabled());
        new BackupRunnable(app, null).run();
        assertEquals(1, BackupRunnable.readEntries(BackupRunnable.sdFile("Mse.bkm")).length());
    }

    @Test
    public void restoreFromServerAsDefaultSmsAppHandsTheRoleBack() throws Exception {
        logIn();
        server = StandIn.start(backups);
        BackupPreferences.getInstance(app).putBoolean("backup_sms", true);
        BackupPreferences.getInstance(app).putBoolean("backup_callog", true);
        BackupPreferences.getInstance(app).putBoolean("SaveFileInServer", true);
        new BackupRunnable(app, null).run();
        app.getContentResolver().delete(Telephony.Sms.CONTENT_URI, null, null);
        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number = ?", new String[]{"0933333333"});
        insertSms("0911111111", "hello", 1000L);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");

        BackupFragment fragment = openBackupSection();
        fragment.restore_button.performClick();
        assertEquals(View.VISIBLE, fragment.restore_button_layout.getVisibility());
        fragment.restore_sms_checkbox.performClick();
        fragment.restore_call_log_checkbox.performClick();
        fragment.restore_fromServer_radio.performClick();
        assertFalse(fragment.restore_fromSD_radio.isChecked());
        fragment.restore_process_button.performClick();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        Intent ask = nextActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
        assertEquals("bms.main", ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("bms.main");
        shadowOf(fragment.getActivity()).receiveResult(ask, Activity.RESULT_OK, null);

        Intent result = Phone.waitForActivity(BackupRestoreCompleteNotifyActivity.class);
        assertEquals(2, count(Telephony.Sms.CONTENT_URI));
        assertEquals(1, count(CallLog.Calls.CONTENT_URI));
        assertEquals("1", result.getStringExtra("number_sms"));
        assertEquals("1", result.getStringExtra("number_call"));

        Activity screen = Robolectric.buildActivity(BackupRestoreCompleteNotifyActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.restore_success),
                text(screen, R.id.tv_activity_backup_restore_complete_notify_title_status));
        Phone.clickDialogButton(app.getString(android.R.string.ok));
        Intent giveBack = nextActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, giveBack.getAction());
        assertEquals("com.android.messaging", giveBack.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void restoreFromCardAddsOnlyWhatThePhoneLacks() throws Exception {
        BackupPreferences prefs = BackupPreferences.getInstance(app);
        prefs.putBoolean("backup_contact", true);
        prefs.putBoolean("SaveFileInSDCARD", true);
        new BackupRunnable(app, null).run();
        app.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, null, null);
        insertContact("Hoa", "0977777777");

        BackupFragment fragment = openBackupSection();
        fragment.restore_button.performClick();
        fragment.restore_contacts_checkbox.performClick();
        fragment.restore_process_button.performClick();
        Intent result = Phone.waitForActivity(BackupRestoreCompleteNotifyActivity.class);
        assertEquals("1", result.getStringExtra("number_contact"));
        assertEquals(3, count(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));

        fragment.restore_process_button.performClick();
        result = Phone.waitForActivity(BackupRestoreCompleteNotifyActivity.class);
        assertEquals("0", result.getStringExtra("number_contact"));
        assertEquals(3, count(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
    }

    @Test
    public void weeklyBackupIsScheduledThenRunByItsService() throws Exception {
        BackupFragment fragment = openBackupSection();
        fragment.backupSMS_checkbox.performClick();
        fragment.save_file_SD_checkbox.performClick();
        fragment.monthly_backup_checkbox.performClick();

        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.choose_time_weekly)).setHour(21);
        ((TimePicker) dialog.findViewById(R.id.choose_time_weekly)).setMinute(30);
        ((Spinner) dialog.findViewById(R.id.choice_day_scan_weekly)).setSelection(4);
        dialog.findViewById(R.id.set_time_weekly).performClick();

        BackupPreferences prefs = BackupPreferences.getInstance(app);
        assertEquals(6, prefs.getInt("backupday", -1));
        assertEquals(21 * 60 + 30, prefs.getInt("SchedulerBackupWeeklyHour", -1));
        assertEquals(View.VISIBLE, fragment.weekly_layout.getVisibility());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(604800000L, alarm.getIntervalMs());
        assertEquals(prefs.getNextWeeklyBackupTime(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BackupScheduleService.class.getName(), fired.getComponent().getClassName());

        // the week has come
        long due = System.currentTimeMillis() - 1000;
        prefs.putLong("nextTimeAutoBackupWeekly", due);
        Robolectric.buildService(BackupScheduleService.class, fired).create().get().onHandleIntent(fired);
        assertEquals(2, BackupRunnable.readEntries(BackupRunnable.sdFile("Mse.bkm")).length());
        assertTrue(prefs.getBoolean("weekly_backup_is_sucesss", false));
        assertEquals(due + 604800000L, prefs.getNextWeeklyBackupTime());
    }

    @Test
    public void failedWeeklyBackupIsRetriedOnConnectionUpToItsLimit() throws Exception {
        logIn();
        BackupPreferences prefs = BackupPreferences.getInstance(app);
        prefs.putBoolean("backup_sms", true);
        prefs.putBoolean("SaveFileInServer", true);
        prefs.putBoolean("weekly_SMS_backup", true);
        prefs.putLong("nextTimeAutoBackupWeekly", System.currentTimeMillis() - 1000);
        // no server can be reached: the upload fails
        Intent alarm = new Intent(app, BackupScheduleService.class);
        Robolectric.buildService(BackupScheduleService.class, alarm).create().get().onHandleIntent(alarm);
        assertFalse(prefs.getBoolean("weekly_backup_is_sucesss", true));
        assertEquals(1, prefs.getInt("weekly_backup_count_fail", 0));

        server = StandIn.start(backups);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle();
        assertTrue(prefs.getBoolean("weekly_backup_is_sucesss", false));
        assertNotNull(backups.file(USER, "Mse.bkm"));

        prefs.putBoolean("weekly_backup_is_sucesss", false);
        prefs.putInt("weekly_backup_count_fail", 4);
        app.getContentResolver().delete(Telephony.Sms.CONTENT_URI, null, null);
        BackupRunnable.sdFile("Mse.bkm").delete();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle();
        assertFalse(prefs.getBoolean("weekly_backup_is_sucesss", true));
        assertFalse(BackupRunnable.sdFile("Mse.bkm").exists());
    }

    @Test
    public void remoteBackupAndWipeReportsToTheAntiTheftService() throws Exception {
        BackupPreferences.getInstance(app).putBoolean("backup_sms", true);
        BackupPreferences.getInstance(app).putBoolean("SaveFileInSDCARD", true);
        Intent request = new Intent("com.braverex.backup.action.BACKUP_WIPE");
        request.putExtra(AntiTheftService.EXTRA_OP_ID, 77L);
        Robolectric.buildService(BackupService.class, request).create().get().onHandleIntent(request);
        Phone.idle();

        assertTrue(BackupRunnable.sdFile("Mse.bkm").exists());
        Intent done = Phone.nextService(AntiTheftService.class);
        assertEquals(AntiTheftService.ACTION_BACKUP_COMPLETE, done.getAction());
        assertEquals(77L, done.getLongExtra(AntiTheftService.EXTRA_OP_ID, 0));
        assertTrue(done.getBooleanExtra(AntiTheftService.EXTRA_BACKUP_SUCCESS, false));
        assertTrue(done.getBooleanExtra("com.braverex.backup.extra.WIPE", false));
        assertNull(Phone.nextService(AntiTheftService.class));
    }

    @Test
    public void listChangesOnVendorBuildsAreWrittenForTheBackupAgent() throws Exception {
        AppPreferences.getInstance(app).putBoolean("build_bphone", true);
        Intent changed = new Intent("bkav.antispam.action.BLACK_LIST_DB_CHANGED");
        changed.putExtra("type_change", 1);
        changed.putExtra("phone", "0988888888");
        changed.putExtra("name", "Spam");
        changed.putExtra("type", 1);
        // as AutoProtect registers it for the companion app's broadcasts
        new AntiSpamReceiver().onReceive(app, changed);
        final File list = new File(app.getFilesDir(), "bl.bmm");
        final ShadowBackupManager android = shadowOf(new BackupManager(app));
        Phone.waitFor(() -> list.exists() && android.isDataChanged());

        // a restore of the agent keeps the app's writers off the restored files
        BMSBackupAgent agent = BackupAgentController.of(new BMSBackupAgent()).create().get();
        File state = new File(app.getCacheDir(), "state");
        state.createNewFile();
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 1,
                ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE));
        assertTrue(BmsUtils.restoreRequested);
        list.delete();
        BackupFiles.backupBlockList(app);
        assertFalse(list.exists());
    }

    @Test
    public void companionAppBacksUpAndRestoresTheListFilesThroughTheBoundService() throws Exception {
        File list = new File(app.getFilesDir(), "wl.bmm");
        try (FileOutputStream out = new FileOutputStream(list)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent bind = new Intent("bms.main.intent.action.bindBackupRestoreService");
        IBinder binder = Robolectric.buildService(BackupRestoreConfigRemoteService.class, bind).create().get()
                .onBind(bind);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(BackupRestoreBinder.DESCRIPTOR);
        binder.transact(BackupRestoreBinder.TRANSACTION_BACKUP, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        Bundle files = reply.readBundle(getClass().getClassLoader());
        assertEquals("[1, 2, 3]", Arrays.toString(files.getByteArray("wl.bmm")));
        assertFalse(files.containsKey("bl.bmm"));

        files.putByteArray("wl.bmm", new byte[]{9});
        data = Parcel.obtain();
        reply = Parcel.obtain();
        data.writeInterfaceToken(BackupRestoreBinder.DESCRIPTOR);
        data.writeBundle(files);
        data.setDataPosition(0);
        binder.transact(BackupRestoreBinder.TRANSACTION_RESTORE, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, list.length());
    }
}
