package com.braverex.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import bms.main.R;
import bms.main.StandIn;
import standin.ScanEndpoints;
import standin.StandInServer;
import standin.SyncEndpoints;
import com.braverex.antivirus.receiver.ScheduleScanReceiver;
import com.braverex.receiver.PackageReceiver;
import com.braverex.antivirus.receiver.SDCardBroadcastReceiver;
import com.braverex.core.AutoProtect;
import com.braverex.core.NetworkTimerProcessor;
import com.braverex.ui.activity.BMSActivity;
import com.braverex.safebox.main.NotifySoundService;
import unnamed.ApkScanner;
import unnamed.AppPreferences;
import unnamed.DatabaseAdapter;
import unnamed.ExcludeChecker;
import unnamed.FirewallDatabase;
import unnamed.HeuristicDbUpdater;
import unnamed.IdRes2;
import unnamed.MalwareItem;
import unnamed.ReportQueue;
import unnamed.ScanController;
import unnamed.ScanHistoryStore;
import unnamed.ScanLogManager;
import unnamed.ScanRecord;
import unnamed.ScanSettingsFragment;
import unnamed.ScanUtils;
import unnamed.ScanUtils2;
import unnamed.StringRes3;

/** The antivirus jobs, driven as the phone drives them. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /** The test signing key that the bundled bmbsvrdb lists for bms.test.spyware and bms.test.smsfraud. */
    static final String MALWARE_KEY = "626d732d746573742d6d616c776172652d7369676e696e672d6b6579";
    static final String CLEAN_KEY = "636c65616e2d6b6579";

    Application app;
    StandInServer server;
    ScanEndpoints scanServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // static scan state that TestBkavApplication leaves
        ScanUtils.results.clear();
        PackageReceiver.lastPackageName = null;
        scanServer = new ScanEndpoints();
        server = StandIn.start(scanServer.endpoints());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- job 1: manual scan

    @Test
    public void manualFullScanReportsDatabaseMatchesAndPeFileThenListsThem() throws Exception {
        install("bms.test.spyware", "Spyware", MALWARE_KEY, apk("spy.apk", "some app"));
        install("bms.test.dropper", "Dropper", CLEAN_KEY, copyResource("antivirus/infected.apk"));
        install("bms.test.notes", "Notes", CLEAN_KEY, apk("notes.apk", "notes app"));
        File pe = peFile(new File(Environment.getExternalStorageDirectory(), "setup.exe"));

        AppPreferences.getInstance(app).putLong("user_begin_expired_liesence",
                System.currentTimeMillis() - 40 * AlarmManager.INTERVAL_DAY);
        FragmentActivity activity = hostScanSection();
        ScanSettingsFragment fragment = scanFragment(activity);
        fragment.scanMenuButton.performClick();
        assertEquals(View.VISIBLE, fragment.scanLayout.getVisibility());
        fragment.virusScanButton.performClick();
        List<String> alerts = finishScan();

        assertEquals(3, alerts.size());
        assertTrue(alerts.toString(), alerts.toString().contains("Spyware"));
        assertTrue(alerts.toString(), alerts.toString().contains("Dropper"));
        assertTrue(alerts.toString(), alerts.toString().contains("MB.PE."));
        // the bundled database was copied before the scan
        assertEquals(3L, AppPreferences.getInstance(app).getLong("size_data", 0));
        assertEquals(fragment.scanProgressBar.getMax(), fragment.scanProgressBar.getProgress());

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(texts(result).contains("3"));
        ScanRecord record = ScanHistoryStore.getInstance(app).getRecords(0, 1).get(0);
        assertEquals(4, record.type);
        assertEquals(3, record.threatCount);
        assertEquals(3, ScanLogManager.getInstance(app).getItems().size());
        assertEquals(List.of("209", "211", "211"), reportDetails());
        assertNotNull(shadowOf(notifications()).getNotification(1411));
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(AlarmReceiverMalwareWarning.class.getName(),
                shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

        // the licence expired 40 days ago: a daily licence-recommend scan from 14 days on
        ShadowAlarmManager.ScheduledAlarm recommend = shadowOf(alarms()).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                        .equals(ScanRecommendLisenceReceiver.class.getName())).findFirst().get();
        assertEquals(AlarmManager.INTERVAL_DAY, recommend.interval);
        assertNear(AppPreferences.getInstance(app).getLong("nextTimeScanForLisenceRecommend", 0), recommend.triggerAtTime);

        click(result, app.getString(R.string.continue_));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(MalwareListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("manual_scan", 0));
        assertTrue(pe.exists());
    }


    @Test
    public void partialAppScanOfCleanDeviceReportsCleanAndOpensHistory() throws Exception {
        install("bms.test.notes", "Notes", CLEAN_KEY, apk("notes.apk", "notes app"));
        peFile(new File(Environment.getExternalStorageDirectory(), "setup.exe"));
        FragmentActivity activity = hostScanSection();
        ScanSettingsFragment fragment = scanFragment(activity);
        fragment.scanMenuButton.performClick();
        fragment.installedScanRadio.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1);
        assertEquals(2, AppPreferences.getInstance(app).getInt("OptionsScan", 0));
        assertTrue(finishScan().isEmpty());

        Dialog result = ShadowDialog.getLatestDialog();
        assertFalse(texts(result).contains(app.getString(R.string.continue_to_uninstall)));
        ScanRecord record = ScanHistoryStore.getInstance(app).getRecords(0, 1).get(0);
        assertEquals(6, record.type);
        assertEquals(0, record.threatCount);
        click(result, app.getString(android.R.string.ok));
        assertEquals(ScanDiary.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reportDetails().isEmpty());
    }

    @Test
    public void stopAsksFirstPausesTheScanAndEndsItOnYes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        peFile(new File(root, "a/one.exe"));
        peFile(new File(root, "b/two.exe"));
        FragmentActivity activity = hostScanSection();
        ScanSettingsFragment fragment = scanFragment(activity);
        fragment.scanMenuButton.performClick();
        fragment.installedScanRadio.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AlertDialog alert = waitForAlert();
        fragment.virusScanButton.performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertEquals(2, AppPreferences.getInstance(app).getScanningMode(0));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Thread.sleep(300);
        assertTrue("paused while the question is open", ScanController.scanThread.isAlive());
        click(stop, app.getString(R.string.yes));
        assertTrue(finishScan().isEmpty());
        assertEquals(-1, AppPreferences.getInstance(app).getScanningMode(0));
        assertEquals(app.getString(R.string.scan_button), fragment.virusScanButton.getText().toString());
        assertEquals(0, AppPreferences.getInstance(app).getInt("TOTAL_NUMBER_FILES", 0));
    }

    // ---- job 2: schedule and options

    @Test
    public void scheduleDailyWeeklyAndNoneSetAndCancelTheRepeatingAlarm() {
        FragmentActivity activity = hostScanSection();
        ScanSettingsFragment fragment = scanFragment(activity);
        AppPreferences prefs = AppPreferences.getInstance(app);
        fragment.scheduleMenuButton.performClick();

        fragment.dailyRadio.performClick();
        AlertDialog daily = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = daily.findViewById(IdRes2.choose_time_daily);
        time.setHour(7);
        time.setMinute(30);
        daily.findViewById(IdRes2.set_time_daily).performClick();
        assertEquals(2, prefs.getSchedulerScanMode(0));
        assertEquals("7:30", fragment.dailyHourButton.getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertNear(ScanUtils.getNextDailyTimeMillis(7, 30), alarm.triggerAtTime);
        assertNear(prefs.getLastScheduledVirusScanTime(0), alarm.triggerAtTime);
        assertEquals(ScheduleScanReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        fragment.weeklyRadio.performClick();
        AlertDialog weekly = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner day = weekly.findViewById(IdRes2.choice_day_scan_weekly);
        day.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        time = weekly.findViewById(IdRes2.choose_time_weekly);
        time.setHour(21);
        time.setMinute(5);
        weekly.findViewById(IdRes2.set_time_weekly).performClick();
        assertEquals(3, prefs.getSchedulerScanMode(0));
        assertEquals(app.getString(StringRes3.thu4), fragment.weeklyDayButton.getText().toString());
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
        assertNear(ScanUtils.getNextWeekdayTimeMillis(Calendar.WEDNESDAY, 21, 5), alarm.triggerAtTime);

        fragment.noScheduleRadio.performClick();
        assertEquals(1, prefs.getSchedulerScanMode(0));
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());

        fragment.settingsMenuButton.performClick();
        assertTrue(prefs.getBoolean("smartScanCheckBox", false));
        fragment.cloudScanCheckbox.performClick();
        fragment.sdcardScanCheckbox.performClick();
        assertTrue(prefs.getBoolean("cloudScanCheckBox", false));
        assertFalse(prefs.isSdcardScanChecked(true));
    }


    // ---- job 3: scheduled background scan

    @Test
    public void scheduledAlarmScansInBackgroundMovesTheNextTimeAndNotifies() throws Exception {
        copyBundledDatabase();
        install("bms.test.smsfraud", "Fraud", MALWARE_KEY, apk("fraud.apk", "fraud"));
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putInt("SchedulerScan", 2);
        long due = System.currentTimeMillis() - 1000;
        prefs.putLong("LastTimeScheduleVirusScan", due);

        app.sendBroadcast(new Intent(app, ScheduleScanReceiver.class));
        Intent started = nextService(ScanService.class);
        Robolectric.buildService(ScanService.class, started).create().get().onHandleIntent(started);

        assertEquals(due + AlarmManager.INTERVAL_DAY, prefs.getLastScheduledVirusScanTime(0));
        ScanRecord record = ScanHistoryStore.getInstance(app).getRecords(0, 1).get(0);
        assertEquals(1, record.type);
        assertEquals(1, record.threatCount);
        assertEquals(due, record.time);
        Intent report = shadowOf(shadowOf(notifications()).getNotification(1411).contentIntent).getSavedIntent();
        assertEquals(2, report.getIntExtra("extra_type_button", 0));
        ReportScanVirusActivity screen = Robolectric.buildActivity(ReportScanVirusActivity.class, report).setup().get();
        assertTrue(screen.messageText.getText().toString().contains("1"));
        screen.actionButton.performClick();
        assertEquals(MalwareListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 4: licence-recommend scan

    @Test
    public void licenceRecommendAlarmScansAndLeadsToTheThreatList() throws Exception {
        copyBundledDatabase();
        install("bms.test.spyware", "Spyware", MALWARE_KEY, apk("spy.apk", "spy"));
        app.sendBroadcast(new Intent(app, ScanRecommendLisenceReceiver.class));
        Intent started = nextService(ScanService.class);
        assertEquals(2, started.getIntExtra("code_background_scan_type", 0));
        Robolectric.buildService(ScanService.class, started).create().get().onHandleIntent(started);

        Intent open = shadowOf(shadowOf(notifications()).getNotification(1411).contentIntent).getSavedIntent();
        assertEquals(MalwareListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, ScanHistoryStore.getInstance(app).getRecords(0, 1).get(0).threatCount);
    }

    // ---- job 5: scan on install and update

    @Test
    public void newThreatInstalledGetsTheAutoProtectScreenAndRemovalDropsItsRows() throws Exception {
        copyBundledDatabase();
        install("bms.test.spyware", "Spyware", MALWARE_KEY, apk("spy.apk", "spy"));
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "bms.test.spyware"));
        Intent started = nextService(ScanUpdateBackgound.class);
        assertEquals(1, started.getIntExtra("type", 0));
        Robolectric.buildService(ScanUpdateBackgound.class, started).create().get().onHandleIntent(started);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoProtectScanActivity.class.getName(), open.getComponent().getClassName());
        AutoProtectScanActivity screen = Robolectric.buildActivity(AutoProtectScanActivity.class, open).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (screen.reportLayout.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(screen.reportText.getText().toString(), screen.reportText.getText().toString().contains("MB.DB."));
        ScanRecord record = ScanHistoryStore.getInstance(app).getRecords(0, 1).get(0);
        assertEquals(3, record.type);
        assertEquals(List.of("111"), reportDetails());
        assertNotNull(ReportQueue.getInstance(app).findByPackage("bms.test.spyware"));
        assertEquals(1, FirewallDatabase.getInstance(app).getRuleCount("bms.test.spyware"));

        shadowOf(app.getPackageManager()).deletePackage("bms.test.spyware");
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "bms.test.spyware"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FirewallDatabase.getInstance(app).getRuleCount("bms.test.spyware"));
    }

    @Test
    public void updatesJudgedByTheOnlineCheckWarnOrGiveAShortNotice() throws Exception {
        scanServer.threats.put("bms.test.recorder", "200");
        install("bms.test.recorder", "Recorder", CLEAN_KEY, apk("rec.apk", "recorder")).lastUpdateTime += 5000;
        install("bms.test.notes", "Notes", CLEAN_KEY, apk("notes.apk", "notes")).lastUpdateTime += 5000;

        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "bms.test.recorder"));
        Intent started = nextService(ScanUpdateBackgound.class);
        assertEquals(2, started.getIntExtra("type", 0));
        Robolectric.buildService(ScanUpdateBackgound.class, started).create().get().onHandleIntent(started);
        Intent warning = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoWarningActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(3, warning.getIntExtra("type", 0));
        Intent tap = shadowOf(latestNotification().contentIntent).getSavedIntent();
        assertEquals(AutoWarningActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(List.of("103"), reportDetails());
        Intent sound = nextService(NotifySoundService.class);
        long soundStart = SystemClock.uptimeMillis();
        Robolectric.buildService(NotifySoundService.class, sound).create().startCommand(0, 1);
        assertTrue(SystemClock.uptimeMillis() - soundStart < 3000); // the main thread isn't held for it
        AutoWarningActivity warn = Robolectric.buildActivity(AutoWarningActivity.class, warning).setup().get();
        assertTrue(warn.messageText.getText().toString().contains("MB.EavesDrop."));
        find(warn.getWindow().getDecorView(), app.getString(R.string.skip)).performClick();
        assertTrue(ExcludeChecker.getInstance(app).isExcluded("bms.test.recorder", null, 2));

        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "bms.test.notes"));
        started = nextService(ScanUpdateBackgound.class);
        Robolectric.buildService(ScanUpdateBackgound.class, started).create().get().onHandleIntent(started);
        assertNull(shadowOf(app).getNextStartedActivity());
        tap = shadowOf(latestNotification().contentIntent).getSavedIntent();
        assertEquals(ScanDiary.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, ScanHistoryStore.getInstance(app).getCount());
    }


    // ---- job 6: storage check on mount

    @Test
    public void mountEventRemovesAutorunShortcutsAndExecutablesAtTheStorageRoot() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File autorun = write(new File(root, "Autorun.inf"), "[autorun]\nopen=setup.exe");
        File shortcut = write(new File(root, "photos.lnk"), "shortcut");
        File exe = peFile(new File(root, "setup.exe"));
        File deeper = peFile(new File(root, "Download/tool.exe"));
        File text = write(new File(root, "notes.txt"), "hello");
        Robolectric.buildService(AutoProtect.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
        shadowOf(Looper.getMainLooper()).idle();
        SDCardBroadcastReceiver.scanThread.join(30000);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(autorun.exists() || shortcut.exists() || exe.exists());
        assertTrue(deeper.exists() && text.exists());
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportScanVirusActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("extra_content_message").contains("<b>3</b>"));
        ScanRecord record = ScanHistoryStore.getInstance(app).getRecords(0, 1).get(0);
        assertEquals(2, record.type);
        assertEquals(3, record.threatCount);
        assertEquals(List.of("109", "109", "109"), reportDetails());
    }

    // ---- job 7: online check and cloud scan

    @Test
    public void onlineAndCloudAnswersMapToThreatTypes() throws Exception {
        scanServer.threats.put("c0ffee", "300");
        scanServer.threats.put("0123456789abcdef0123456789abcdef", "400");
        assertEquals(5, ScanUtils.runPackageScan(app, "bms.test.a", "", new String[]{"c0ffee"}, new char[]{'0'}).type);
        assertEquals(10, ScanUtils.runPackageScan(app, "bms.test.b", "0123456789abcdef0123456789abcdef",
                new String[]{"beef"}, new char[]{'0'}).type);
        assertEquals(0, ScanUtils.runPackageScan(app, "bms.test.c", "", new String[]{"beef"}, new char[]{'0'}).type);

        install("bms.test.chat", "Chat", CLEAN_KEY, apk("chat.apk", "chat"));
        install("bms.test.repacked", "Repacked", CLEAN_KEY, apk("rep.apk", "rep"), "android.permission.SEND_SMS");
        scanServer.knownApps.put("bms.test.chat", List.of("android.permission.INTERNET"));
        scanServer.knownApps.put("bms.test.repacked", List.of("android.permission.INTERNET"));
        // the sync that a connectivity change starts asks the cloud about each installed app
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent sync = nextService(NetworkTimerProcessor.class);
        Robolectric.buildService(NetworkTimerProcessor.class, sync).create().startCommand(0, 1);
        waitFor(() -> ScanHistoryStore.getInstance(app).getCount() == 1);
        Intent warning = shadowOf(app).getNextStartedActivity();
        assertEquals("bms.test.repacked", warning.getStringExtra("package_name"));
        assertEquals(5, warning.getIntExtra("type", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        ScanUtils.requestCloudScan("bms.test.unknown", app);
        assertEquals(6, ScanUtils.lastResult.type);
        // no server set: no verdict
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().remove("server_address").commit();
        ScanUtils.requestCloudScan("bms.test.unknown", app);
        assertEquals(0, ScanUtils.lastResult.type);
    }

    // ---- job 8: virus and heuristic database

    @Test
    public void updateCheckReplacesTheHeuristicRulesThatTheScannerUses() throws Exception {
        // the update check sends the spam-law sync's request, answered with the heuristic rules
        SyncEndpoints sync = new SyncEndpoints();
        sync.heuristicVersion = 2;
        sync.heuristicRules.add("7|Android.Test.SmsSpy.|android.permission.SEND_SMS;android.permission.READ_CONTACTS");
        server.stop();
        server = StandIn.start(sync.endpoints());
        PackageInfo spy = install("bms.test.smsspy", "SmsSpy", CLEAN_KEY, apk("smsspy.apk", "smsspy"),
                "android.permission.SEND_SMS", "android.permission.READ_CONTACTS");
        assertEquals(0, ApkScanner.scanPackage(app, spy, false).type);

        BMSActivity main = (BMSActivity) hostScanSection();
        main.settingFragment.updateButton.performClick();
        waitFor(() -> AppPreferences.getInstance(app).getInt("heudb_version", 0) == 2);

        assertEquals(107, ApkScanner.scanPackage(app, spy, false).type);
        assertTrue(ScanUtils.getHeuristicThreatName(107, "abcdef", app).startsWith("Android.Test.SmsSpy.abc"));
    }

    // ---- job 9: history

    @Test
    public void historyShowsPagesOfTwentyOrdersThroughTheLicenceScreenAndClears() throws Exception {
        install("bms.test.spyware", "Spyware", MALWARE_KEY, apk("spy.apk", "spy"));
        ScanHistoryStore store = ScanHistoryStore.getInstance(app);
        for (int i = 0; i < 24; i++) {
            store.addHistory(1000L * i, 4, 0, 10, new ArrayList<MalwareItem>());
        }
        MalwareItem spyware = new MalwareItem("Spyware", 11, "bms.test.spyware", "abc");
        spyware.category = 1;
        store.addHistory(99000L, 4, 1, 10, new ArrayList<MalwareItem>(List.of(spyware)));

        FragmentActivity host = hostScanSection();
        scanFragment(host).historyMenuButton.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        ScanDiary diary = Robolectric.buildActivity(ScanDiary.class, open).setup().get();
        waitFor(() -> diary.adapter.getCount() == 20);
        assertEquals(99000L, diary.adapter.getItem(0).time);
        diary.loadMore();
        waitFor(() -> diary.adapter.getCount() == 25);

        View row = diary.adapter.getView(0, null, diary.listView);
        Button order = row.findViewById(IdRes2.btn_order_liecense);
        assertEquals(View.VISIBLE, order.getVisibility());
        order.performClick();
        assertEquals("com.braverex.license.BuyBMSActivity", shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
        assertEquals("05", AppPreferences.getInstance(app).getString("order_type", ""));

        diary.findViewById(IdRes2.b_banner_bms_logo).performClick();
        click(ShadowDialog.getLatestDialog(), app.getString(android.R.string.ok));
        assertEquals(0, store.getCount());
        assertEquals(0, diary.adapter.getCount());
    }

    // ---- job 10: ignore list

    @Test
    public void ignoredAppAndFileAreSkippedByTheNextScanAndCanLeaveTheList() throws Exception {
        copyBundledDatabase();
        install("bms.test.spyware", "Spyware", MALWARE_KEY, apk("spy.apk", "spy"));
        File pe = peFile(new File(Environment.getExternalStorageDirectory(), "setup.exe"));
        ScanUtils.results.add(new MalwareItem("Spyware", 11, "bms.test.spyware", "abc"));
        ScanUtils.results.add(new MalwareItem(pe.getPath(), 9, "MB.PE.", "def"));
        MalwareListActivity list = Robolectric.buildActivity(MalwareListActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            shadowOf(list.listView).performItemClick(0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.adapter.getCount());

        ScanUtils.results.clear();
        ScanUtils.infectedCount = 0;
        ScanUtils.scanAllPackages(app);
        ScanUtils2.scanSdCard(app);
        assertEquals(0, ScanUtils.infectedCount);

        FragmentActivity host = hostScanSection();
        scanFragment(host).ignoreAppsButton.performClick();
        IgnoreAppsList ignored = Robolectric.buildActivity(IgnoreAppsList.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> ignored.adapter.getCount() == 2);
        int app0 = ignored.apps.get(0).type == 2 ? 0 : 1;
        shadowOf(ignored.listView).performItemClick(app0);
        click(ShadowDialog.getLatestDialog(), app.getString(R.string.yes));
        assertEquals(1, ignored.adapter.getCount());
        assertFalse(ExcludeChecker.getInstance(app).isExcluded("bms.test.spyware", null, 2));
        assertTrue(ExcludeChecker.getInstance(app).isExcluded(null, pe.getPath(), 1));
    }

    // ---- job 11: removal and warnings

    @Test
    public void threatListUninstallsOrAsksForTheLicenceAndTheReminderCountsWhatIsLeft() throws Exception {
        install("bms.test.recorder", "Recorder", CLEAN_KEY, apk("rec.apk", "recorder"));
        install("bms.test.spyware", "Spyware", MALWARE_KEY, apk("spy.apk", "spy"));
        MalwareItem recorder = new MalwareItem("Recorder", 3, "bms.test.recorder", "abc");
        MalwareItem spyware = new MalwareItem("Spyware", 11, "bms.test.spyware", "def");
        spyware.category = 1;
        ScanLogManager.getInstance(app).addMalwareItem(recorder);
        ScanLogManager.getInstance(app).addMalwareItem(spyware);

        app.sendBroadcast(new Intent(app, AlarmReceiverMalwareWarning.class));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Notification reminder = shadowOf(notifications()).getNotification(1411);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        MalwareListActivity list = Robolectric.buildActivity(MalwareListActivity.class, open).setup().get();
        assertEquals(2, list.adapter.getCount());

        shadowOf(list.listView).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:bms.test.recorder", uninstall.getDataString());
        shadowOf(app.getPackageManager()).deletePackage("bms.test.recorder");
        list.onResume();
        assertEquals(1, list.adapter.getCount());

        shadowOf(list.listView).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.braverex.license.BuyBMSActivity", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("bms.test.spyware"));

        notifications().cancelAll();
        app.sendBroadcast(new Intent(app, AlarmReceiverMalwareWarning.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(shadowOf(notifications()).getNotification(1411)).endsWith(" 1"));
    }

    // ---- rules the jobs rest on

    @Test
    public void repeatedInstallBroadcastWithinTenSecondsIsScannedOnce() throws Exception {
        install("bms.test.notes", "Notes", CLEAN_KEY, apk("notes.apk", "notes"));
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "bms.test.notes"));
        nextService(ScanUpdateBackgound.class);
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "bms.test.notes"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void signedExecutableAndTinyFilesAreNotReported() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File signed = peFile(new File(root, "signed.exe"));
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(signed, "rw")) {
            file.seek(0xD8);                // certificate table entry
            file.write(new byte[]{0x00, 0x02, 0, 0, 0x10, 0, 0, 0});
        }
        File tiny = write(new File(root, "tiny.lnk.txt"), "MZ");
        assertEquals(0, ScanUtils2.scanFile(app, signed.getPath(), true).type);
        assertEquals(0, ScanUtils2.scanFile(app, tiny.getPath(), true).type);
        assertEquals(9, ScanUtils2.scanFile(app, peFile(new File(root, "plain.exe")).getPath(), true).type);
    }

    @Test
    public void olderOrBrokenRuleSetKeepsTheInstalledRules() {
        HeuristicDbUpdater updater = HeuristicDbUpdater.getInstance(app);
        updater.update(app, "heudb_version:3\n1|Android.Test.A.|android.permission.SEND_SMS");
        updater.update(app, "heudb_version:2\n2|Android.Test.B.|android.permission.CAMERA");
        updater.update(app, "heudb_version:4\n3|Android.Test.C.|android.permission.CAMERA\nx|broken|");
        assertEquals(3, AppPreferences.getInstance(app).getInt("heudb_version", 0));
        assertEquals("Android.Test.A.abc", ScanUtils.getHeuristicThreatName(101, "abcdef", app));
    }

    // ---- helpers

    /** The main screen of a registered user, with its antivirus section open. */
    FragmentActivity hostScanSection() {
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putBoolean("welcome", true);
        prefs.putString("HavePhoneNumber", "+84912345678");
        prefs.putString("MD5Pass", "0123456789abcdef0123456789abcdef");
        prefs.putInt("FirstRun", 1);
        prefs.putString("Version", app.getString(R.string.versionC));
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.scanTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened on its own
        }
        return main;
    }

    static ScanSettingsFragment scanFragment(FragmentActivity activity) {
        return (ScanSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_anti_virus");
    }

    /** Lets the scan thread run, answering each threat alert with Continue; returns the alerts' texts. */
    List<String> finishScan() throws Exception {
        List<String> alerts = new ArrayList<String>();
        Dialog answered = null;
        long end = System.currentTimeMillis() + 60000;
        while (ScanController.scanThread.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                alerts.add(texts(dialog));
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(5);
        }
        assertFalse(ScanController.scanThread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        return alerts;
    }

    Intent nextService(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull(type.getName() + " not started", started);
        } while (!started.getComponent().getClassName().equals(type.getName()));
        return started;
    }

    /**
     * The package broadcast as the system sends it, but for its data: Robolectric hands manifest
     * receivers broadcasts by action only, so the package travels by its uid, which the receiver
     * also reads.
     */
    Intent packageIntent(String action, String packageName) {
        int uid = 10000 + Math.abs(packageName.hashCode() % 1000);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
        return new Intent(action).putExtra(Intent.EXTRA_UID, uid);
    }

    android.app.Notification latestNotification() {
        // The manager keeps a reposted id in its old place, so the latest is the one posted last.
        android.app.Notification latest = null;
        for (android.app.Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (latest == null || n.when >= latest.when) {
                latest = n;
            }
        }
        return latest;
    }

    /** What the app does at its first run: the bundled virus database goes into files/. */
    void copyBundledDatabase() throws Exception {
        try (InputStream in = app.getResources().openRawResource(R.raw.bmbsvrdb);
             OutputStream out = app.openFileOutput("bmbsvrdb", Context.MODE_PRIVATE)) {
            in.transferTo(out);
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The message of a notification's custom view. */
    String texts(android.app.Notification notification) {
        View view = notification.contentView.apply(app, new android.widget.FrameLayout(app));
        return ((TextView) view.findViewById(IdRes2.textnotify)).getText().toString();
    }

    AlertDialog waitForAlert() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && texts(dialog).contains("MB.")) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no threat alert");
    }

    /** The schedule's times keep the milliseconds of the moment they were computed. */
    static void assertNear(long expected, long actual) {
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < 1000);
    }

    static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void click(Dialog dialog, String label) {
        Button button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    PackageInfo install(String packageName, String label, String keyHex, File apk, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = System.currentTimeMillis();
        info.lastUpdateTime = info.firstInstallTime;
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        application.sourceDir = apk.getPath();
        application.publicSourceDir = apk.getPath();
        info.applicationInfo = application;
        info.signatures = new Signature[]{new Signature(keyHex)};
        info.requestedPermissions = permissions.length == 0 ? new String[]{"android.permission.INTERNET"} : permissions;
        info.requestedPermissionsFlags = new int[info.requestedPermissions.length];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        ActivityInfo main = new ActivityInfo();
        main.name = packageName + ".Main";
        main.packageName = packageName;
        main.applicationInfo = application;
        info.activities = new ActivityInfo[]{main};
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    File apk(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            zip.write(content.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return file;
    }

    File copyResource(String name) throws Exception {
        File file = new File(app.getCacheDir(), new File(name).getName());
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** A 512-byte Windows executable with one section and no embedded signature. */
    static File peFile(File file) throws Exception {
        byte[] pe = new byte[512];
        pe[0] = 'M';
        pe[1] = 'Z';
        pe[0x3C] = 0x40;
        pe[0x40] = 'P';
        pe[0x41] = 'E';
        pe[0x46] = 1;                       // one section
        pe[0x54] = (byte) 0xE0;             // optional header size 224
        pe[0x58] = 0x0B;                    // PE32 magic
        pe[0x59] = 0x01;
        pe[0xB4] = 16;                      // data directories
        pe[0x148 + 1] = 0x01;               // section size 0x100
        pe[0x14C + 1] = 0x01;               // section data at 0x100
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(pe);
        }
        return file;
    }

    List<String> reportDetails() {
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        List<String> details = new ArrayList<String>();
        try (Cursor cursor = db.getReports()) {
            while (cursor.moveToNext()) {
                details.add(cursor.getString(2));
            }
        }
        db.close();
        java.util.Collections.sort(details);
        return details;
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }
}
