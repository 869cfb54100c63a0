package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CallLog;

import com.braverex.backup.BackupScheduleService;
import com.braverex.receiver.AntiSpamReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import bms.main.StandIn;
import standin.StandInServer;
import standin.SyncEndpoints;
import unnamed.AppPreferences;
import unnamed.AppPrefs;
import unnamed.BackupPreferences;
import unnamed.NetworkDbHelper;
import unnamed.PreferenceStore;
import unnamed.DatabaseAdapter;

/** Background jobs: the protection service, the periodic server sync and the workers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    Application app;
    AppPreferences prefs;
    StandInServer server;

    /** The app's singletons outlive a test's application; each test starts with its own. */
    public static void resetSingletons() {
        AppPreferences.instance = null;
        AppPrefs.instance = null;
        BackupPreferences.instance = null;
        PreferenceStore.instance = null;
        NetworkDbHelper.instance = null;
    }

    @Before
    public void setUp() {
        resetSingletons();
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
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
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

    @Test
    public void protectionServiceStartsInForegroundOnce() throws Exception {
        prefs.putBoolean("weekly_SMS_backup", true);
        prefs.putLong("nextTimeAutoBackupWeekly", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        AutoProtect.start(app);
        Intent start = nextStarted(AutoProtect.class);
        AutoProtect service = Robolectric.buildService(AutoProtect.class, start).create().startCommand(0, 1).get();
        Robolectric.buildService(AutoProtect.class, start).create().startCommand(0, 2);

        assertEquals(1411, shadowOf(service).getLastForegroundNotificationId());
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(app);
        assertEquals(1, work.getWorkInfosForUniqueWork(NotifyAntiSpamWorker.class.getName()).get().size());
        assertEquals(1, work.getWorkInfosForUniqueWork(NotifyBuyProWeekly.class.getName()).get().size());
        boolean spamReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            spamReceiver |= w.broadcastReceiver instanceof AntiSpamReceiver
                    && w.intentFilter.hasAction("bkav.antispam.action.SMS_RECEIVED");
        }
        assertTrue(spamReceiver);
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
    }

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
        server = StandIn.start(sync.endpoints());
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
}
