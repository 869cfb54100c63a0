package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CallLog;
import android.view.accessibility.AccessibilityEvent;

import androidx.work.impl.WorkManagerImpl;

import com.braverex.backup.BackupScheduleService;
import com.braverex.license.LicenseExpiredActivity;
import com.braverex.receiver.AntiSpamReceiver;
import com.braverex.safebox.applock.AppLockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import bms.main.StandIn;
import standin.StandInServer;
import standin.SyncEndpoints;
import unnamed.AppLockDatabase;
import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.DatabaseAdapter;
import unnamed.LocalBroadcaster;

/** Background jobs: the protection service, the periodic server sync and the workers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    Application app;
    AppPreferences prefs;
    StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
    }

    @After
    public void tearDown() {
        ((BkavApplication) app).getExecutor().shutdownNow();
        if (server != null) {
            server.stop();
        }
    }

    /** Waits for work on the app's threads, running the main looper meanwhile. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next started service of the given class, skipping others. */
    Intent nextStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Job 1: foreground with its notification, workers enqueued once, receivers, observers, alarms. */
    @Test
    public void protectionServiceStartsInForegroundOnce() throws Exception {
        prefs.putBoolean("weekly_SMS_backup", true);
        prefs.putLong("nextTimeAutoBackupWeekly", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        AutoProtect.start(app);
        Intent start = nextStarted(AutoProtect.class);
        ServiceController<AutoProtect> protection = Robolectric.buildService(AutoProtect.class, start).create()
                .startCommand(0, 1).startCommand(0, 2);
        AutoProtect service = protection.get();

        assertEquals(1411, shadowOf(service).getLastForegroundNotificationId());
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(app);
        assertEquals(1, work.getWorkInfosForUniqueWork(NotifyAntiSpamWorker.class.getName()).get().size());
        assertEquals(1, work.getWorkInfosForUniqueWork(NotifyBuyProWeekly.class.getName()).get().size());
        int spamReceivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AntiSpamReceiver
                    && w.intentFilter.hasAction("bkav.antispam.action.SMS_RECEIVED")) {
                spamReceivers++;
            }
        }
        assertEquals(1, spamReceivers);
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(BmsUtils.smsUri).size());
        assertTrue(!shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm backup = null;
        ShadowAlarmManager.ScheduledAlarm dateEnd = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String target = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            if (target.equals(BackupScheduleService.class.getName())) {
                backup = alarm;
            } else if (target.equals(DateEndProcesser.class.getName())) {
                dateEnd = alarm;
            }
        }
        assertNotNull(backup);
        assertEquals(TimeUnit.DAYS.toMillis(7), backup.getIntervalMs());
        assertTrue(backup.getTriggerAtMs() > System.currentTimeMillis());
        assertNotNull(dateEnd);

        // a stopped service takes no more invitations
        protection.destroy();
        LocalBroadcaster.getInstance(app).sendBroadcast(new Intent("com.braverex.bms.action.notify"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, prefs.getLong("MOI_MUA_LAST_DATE_MILISECOND", 0L));
    }

    /** Job 2: after the interval, the sync applies what the server sends and uploads the reports. */
    @Test
    public void periodicSyncAppliesServerDataAndUploadsReports() throws Exception {
        SyncEndpoints sync = new SyncEndpoints();
        sync.rules.add("blacklist:1900");
        sync.rules.add("vay tien nhanh");
        sync.latestVersion = "99.0";
        sync.noticeType = 3;
        sync.noticeTitle = "Fake bank app";
        sync.noticeContent = "Remove it";
        sync.heuristicVersion = 2;
        sync.heuristicRules.add("1|SmsTrojan|android.permission.SEND_SMS;android.permission.RECEIVE_SMS");
        sync.whiteList.add("1800\\d+");
        sync.whiteList.add("\\+8428\\d+");
        sync.saleNotify = "Half price";
        server = StandIn.startAll(sync);
        prefs.putString("HavePhoneNumber", "0912345678");
        prefs.putString("MD5Pass", "0123456789abcdef");
        prefs.putBoolean("BMS_ACCESSIBILITY_STARTED", true);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync12h = nextStarted(NetworkTimerProcessor.class);
        Robolectric.buildService(NetworkTimerProcessor.class, sync12h).create().startCommand(0, 1);

        waitFor("spam rules", () -> prefs.getInt("MAXRULEUPDATED", 0) == 2);
        DatabaseAdapter rules = new DatabaseAdapter(app).openDatabase();
        assertTrue(rules.checkInCallRule("19001234"));
        assertTrue(rules.checkSMSRule("vay tien nhanh"));
        rules.close();
        waitFor("white list", () -> "1800\\d+;\\+8428\\d+".equals(prefs.getString("SERVER_WHITE_LIST", "")));
        assertEquals(2, prefs.getInt("heudb_version", 0));
        assertTrue(prefs.getBoolean("HAVE_NEW_VERSION", false));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        waitFor("security notice", () -> shadowOf(notifications).getNotification(20121) != null);
        waitFor("update notice", () -> shadowOf(notifications).getNotification(1412) != null);
        assertEquals("Half price", prefs.getString("BKAV_SALEOFF_NOTIFY", ""));
        waitFor("version report", () -> prefs.getBoolean("reportVersion", false));

        Intent mac = nextStarted(CustomTaskService.class);
        Robolectric.buildService(CustomTaskService.class, mac).create().startCommand(0, 1);
        waitFor("network address", () -> prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED", false));
        assertTrue(sync.macAddresses.containsKey("0912345678"));

        // The accessibility report row goes up with the call reports, ten seconds in.
        waitFor("reports", () -> !sync.callReports.isEmpty());
        assertEquals("7", sync.callReports.get(0).get("rt"));
        assertEquals("4", sync.callReports.get(0).get("detail"));
    }

    /** Job 3: the daily and weekly workers post their notices (licence expired, antispam absent). */
    @Test
    public void workersPostTheirNotifications() throws Exception {
        prefs.putLong("date_end", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        NotifyAntiSpamWorker.lastNotifyTime = 0;
        AutoProtect.start(app);
        Robolectric.buildService(AutoProtect.class, nextStarted(AutoProtect.class)).create().startCommand(0, 1);

        // The job scheduler starts each enqueued worker through WorkManager.
        WorkManagerImpl work = (WorkManagerImpl) androidx.work.WorkManager.getInstance(app);
        for (Class<?> worker : new Class<?>[]{NotifyAntiSpamWorker.class, NotifyBuyProWeekly.class}) {
            work.startWork(work.getWorkInfosForUniqueWork(worker.getName()).get().get(0).getId().toString());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        waitFor("anti-spam notice", () -> shadowOf(notifications).getNotification(1441) != null);
        waitFor("buy notice", () -> shadowOf(notifications).getNotification(1151) != null);
        assertEquals(LicenseExpiredActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(1151)
                .contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Job 7: window changes reach the app lock; its HOME request is performed. */
    @Test
    public void accessibilityServiceFeedsAppLockAndGoesHome() {
        AppLockDatabase.getInstance(app).insertPackage("com.example.chat");
        BMSAccessibilityService service = Robolectric.buildService(BMSAccessibilityService.class).create().get();
        service.onServiceConnected();
        assertTrue(prefs.getBoolean("BMS_ACCESSIBILITY_STARTED", false));

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.chat");
        service.onAccessibilityEvent(event);
        assertEquals("com.example.chat", nextStarted(AppLockService.class).getStringExtra("package_name"));

        app.sendBroadcast(new Intent("action_global_action").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());
    }

    /** The job fallback on the 6-hour timer: rule deletions, no sale fetch, a refused white list. */
    @Test
    public void shortTimerJobDeletesRulesAndSurvivesShortWhiteListAnswer() throws Exception {
        SyncEndpoints sync = new SyncEndpoints();
        sync.rules.addAll(Arrays.asList("blacklist:1900", "old offer", "--old offer", "--blacklist:1900",
                "blacklist:1800"));
        sync.reminderDays = "x=30,y=5";
        sync.saleNotify = "Half price";
        StandInServer.Endpoint refusing = new StandInServer.Endpoint() {
            public boolean accepts(StandInServer.Request r) {
                return r.fields.isEmpty();
            }

            public byte[] answer(StandInServer.Request r) {
                return "result:0".getBytes();
            }
        };
        List<StandInServer.Endpoint> endpoints = new ArrayList<>(Arrays.asList(sync.endpoints()));
        endpoints.add(0, refusing);
        server = StandIn.start(endpoints.toArray(new StandInServer.Endpoint[0]));
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        db.addCallRule("1900");
        db.addSMSRule("old offer");
        db.close();
        prefs.putInt("MAXRULEUPDATED", 2);
        prefs.putString("Version", "0.1");
        prefs.putLong("OlderTime", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("pushTasksShortTimer", false));
        Intent work = new Intent(app, NetworkTimerJob.class);
        NetworkTimerJob.enqueue(app, work);
        assertNotNull(shadowOf((JobScheduler) app.getSystemService(Application.JOB_SCHEDULER_SERVICE)).getPendingJob(2));
        Robolectric.buildService(NetworkTimerJob.class).create().get().onHandleWork(work);

        waitFor("spam rules", () -> prefs.getInt("MAXRULEUPDATED", 0) == 5);
        db = new DatabaseAdapter(app).openDatabase();
        assertFalse(db.checkSMSRule("old offer"));
        assertFalse(db.checkInCallRule("19001234"));
        assertTrue(db.checkInCallRule("18001234"));
        db.close();
        assertEquals(30, BmsUtils.maxDays);
        assertEquals(5, BmsUtils.warnDays);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        waitFor("new-feature notice after the white list", () -> shadowOf(notifications).getNotification(1413) != null);
        assertEquals("", prefs.getString("SERVER_WHITE_LIST", ""));
        assertEquals("\u0110\u1eb7t mua", prefs.getString("BKAV_SALEOFF_NOTIFY", "\u0110\u1eb7t mua"));
    }
}
