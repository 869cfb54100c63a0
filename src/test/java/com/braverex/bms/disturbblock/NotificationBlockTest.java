package com.braverex.bms.disturbblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.service.notification.StatusBarNotification;

import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;
import com.braverex.core.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import bms.main.R;
import bms.main.MainScreen;
import unnamed.AppLockDatabase;
import unnamed.AppPreferences;
import unnamed.DisturbBlockDatabase;
import unnamed.DisturbBlockFragment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBlockTest {
    static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private NotificationListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        listener = Robolectric.buildService(NotificationListener.class).create().get();
    }

    static void install(String packageName, String label, boolean system, long installedAgo) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis() - installedAgo;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Posts a notification of the app as the system does: active, then handed to the listener. */
    static StatusBarNotification post(NotificationListener listener, String packageName, int id, String title) {
        Notification notification = new Notification.Builder(listener, "channel")
                .setContentTitle(title).setContentText("Text of " + title)
                .setSmallIcon(R.drawable.ic_notify_small).build();
        String key = shadowOf(listener).addActiveNotification(packageName, id, notification);
        StatusBarNotification posted = find(listener, key);
        listener.onNotificationPosted(posted);
        return posted;
    }

    static StatusBarNotification find(NotificationListener listener, String key) {
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                return sbn;
            }
        }
        return null;
    }

    /** Job 1: a notification of an app that no rule spares is cancelled, stored and summed up. */
    @Test
    public void blocksADisturbingNotification() throws Exception {
        install("com.example.shop", "Shop", false, 30 * DAY);
        StatusBarNotification sale = post(listener, "com.example.shop", 7, "Sale today");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainScreen.waitFor(() -> shadowOf(manager).getNotification(9999) != null);
        assertNull(find(listener, sale.getKey()));
        assertEquals(1, DisturbBlockDatabase.getInstance(app).getCount());
        Notification summary = shadowOf(manager).getNotification(9999);
        assertEquals(NotificationsListActivity.class.getName(),
                shadowOf(summary.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * System apps, the messengers, whitelisted and much-used apps pass; a locked app's is hidden;
     * with the section's box off nothing is blocked.
     */
    @Test
    public void sparesTheAppsItsRulesName() throws Exception {
        install("com.example.system", "System", true, 30 * DAY);
        install("com.whatsapp", "Chat", false, 30 * DAY);
        install("com.example.mail", "Mail", false, 30 * DAY);
        install("com.example.reader", "Reader", false, 30 * DAY);
        install("com.example.bank", "Bank", false, 30 * DAY);
        install("com.example.shop", "Shop", false, 30 * DAY);
        DisturbBlockDatabase.getInstance(app).openDatabase();
        DisturbBlockDatabase.database.execSQL(
                "INSERT INTO white_list_disturb_block (package_name_white_list_disturb) VALUES ('com.example.mail')");
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.reader")
                        .setFirstTimeStamp(now - 2 * DAY).setLastTimeStamp(now - DAY)
                        .setTotalTimeInForeground(2 * 3600 * 1000L).build());
        AppLockDatabase.getInstance(app).insertPackage("com.example.bank");

        StatusBarNotification[] spared = {
                post(listener, "com.example.system", 1, "Update"),
                post(listener, "com.whatsapp", 2, "Message"),
                post(listener, "com.example.mail", 3, "Mail"),
                post(listener, "com.example.reader", 4, "New chapter")};
        StatusBarNotification locked = post(listener, "com.example.bank", 5, "Balance");
        assertNull(find(listener, locked.getKey()));
        StatusBarNotification shop = post(listener, "com.example.shop", 6, "Sale");
        MainScreen.waitFor(() -> find(listener, shop.getKey()) == null);
        for (StatusBarNotification sbn : spared) {
            assertTrue(sbn.getPackageName(), find(listener, sbn.getKey()) != null);
        }
        assertEquals(1, DisturbBlockDatabase.getInstance(app).getCount());

        DisturbBlockFragment section = MainScreen.disturbSection();
        section.getView().findViewById(R.id.b_disturb_block_notification).performClick();
        section.onOffCheck.performClick();
        assertFalse(AppPreferences.getInstance(app).isOnOffDisturbBlock());
        StatusBarNotification allowed = post(listener, "com.example.shop", 8, "Sale again");
        Thread.sleep(300);
        assertFalse(find(listener, allowed.getKey()) == null);
    }
}
