package com.braverex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.braverex.core.BackgroundJobsTest;
import com.braverex.ui.activity.BMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import bms.main.MainScreen;
import bms.main.R;
import bms.main.StandIn;
import standin.StandInServer;
import standin.SyncEndpoints;
import unnamed.AdManager;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;

/** Promotions: fetched from the server, stored, scheduled and shown. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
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
        server.stop();
    }

    static SyncEndpoints.Promotion promotion(int id, String title) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SyncEndpoints.Promotion p = new SyncEndpoints.Promotion();
        p.id = id;
        p.dateStart = day.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        p.dateEnd = day.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)));
        p.timeStart = "00:00:00";
        p.timeEnd = "23:59:59";
        p.frequency = 2;
        p.title = title;
        p.content = title + " for a week";
        p.url = "https://shop.example/" + id;
        p.image = PNG;
        return p;
    }

    /** The scheduled alarm that starts the given service. */
    ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                return a;
            }
        }
        return null;
    }

    /** Job 4: banner, notification and popup promotions from the server to the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promotionsAreFetchedScheduledAndShown() throws Exception {
        SyncEndpoints sync = new SyncEndpoints();
        sync.promotions.put(1, promotion(6, "Security week"));
        sync.promotions.put(2, promotion(7, "Phone sale"));
        sync.promotions.put(3, promotion(8, "Pro edition"));
        server = StandIn.start(sync.endpoints());
        prefs.putString("HavePhoneNumber", "0912345678");
        AdManager ads = new AdManager(app);
        ads.fetchAds(1);
        ads.fetchAds(2);
        ads.fetchAds(3);
        BackgroundJobsTest.waitFor("promotions", () -> prefs.getString("ad_banner_image_path", "").length() > 0
                && prefs.getString("ad_notify_image_path", "").length() > 0
                && prefs.getString("ad_popup_image_path", "").length() > 0 && alarmFor(AdPopupService.class) != null);
        assertEquals(7, prefs.getInt("ad_nofify_id", 0));
        assertTrue(new File(prefs.getString("ad_notify_image_path", "")).length() == PNG.length);

        BMSActivity main = MainScreen.open(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_banner).getVisibility());
        assertEquals(1, prefs.getInt("ad_banner_frequency", 0));
        main.findViewById(R.id.ad_banner).performClick();
        assertEquals("https://shop.example/6", shadowOf(app).getNextStartedActivity().getDataString());

        ShadowAlarmManager.ScheduledAlarm notifyAlarm = alarmFor(AdNotifyService.class);
        assertEquals(AlarmManager.INTERVAL_DAY, notifyAlarm.getIntervalMs());
        assertTrue(notifyAlarm.getTriggerAtMs() > System.currentTimeMillis()); // the start day is past
        Robolectric.buildService(AdNotifyService.class, shadowOf(notifyAlarm.operation).getSavedIntent())
                .create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        PendingIntent tap = shadowOf(notifications).getNotification(73).contentIntent;
        assertEquals(1, prefs.getInt("ad_nofify_frequency", 0));
        Robolectric.buildService(AdNotifyClickIntentService.class, shadowOf(tap).getSavedIntent()).create()
                .get().onHandleIntent(shadowOf(tap).getSavedIntent());
        assertNull(shadowOf(notifications).getNotification(73));
        assertEquals("https://shop.example/7", shadowOf(app).getNextStartedActivity().getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(AdPopupService.class, shadowOf(alarmFor(AdPopupService.class).operation)
                .getSavedIntent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pro edition", ((ConfirmDialog) ShadowDialog.getLatestDialog()).title);
        assertEquals(1, prefs.getInt("ad_popup_frequency", 0));
    }
}
