package com.braverex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.braverex.receiver.PeformActionWhenScreenOnService;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import bms.main.MainScreen;
import bms.main.R;
import unnamed.AppPreferences;
import unnamed.CleanerFragment;
import unnamed.ConfirmDialog;
import unnamed.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceTest {
    private Application app;
    private NotificationManager notifications;
    private File junk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        junk = CleanerJobsTest.junk(Environment.getExternalStorageDirectory(), "Download/old.tmp", 3072);
    }

    private Notification runCleanService() throws Exception {
        CleanService service = Robolectric.buildService(CleanService.class).create().get();
        MainScreen.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return shadowOf(notifications).getNotification(CleanService.NOTIFICATION_ID);
    }

    /** Job 2: the screen-on work starts CleanService; with AUTO_CLEAN on it cleans and notifies. */
    @Test
    public void screenOnStartsTheAutoClean() throws Exception {
        AppPreferences.getInstance(app).putBoolean("AUTO_CLEAN", true);
        Robolectric.buildService(PeformActionWhenScreenOnService.class).create().get().onHandleIntent(new Intent());
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(CleanService.class.getName()));

        CleanService service = Robolectric.buildService(CleanService.class, started).create().get();
        MainScreen.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(junk.exists());
        assertEquals(3072, PrefsHolder.getInstance(app).preferences.getLong("total_cleaned", 0));
        Notification shown = shadowOf(notifications).getNotification(CleanService.NOTIFICATION_ID);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.braverex.ui.activity.BMSActivity", tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("ACTION_SHOW_AUTO_CLEAN", false));
        assertEquals("3.0 KB", AppPreferences.getInstance(app).getString("SIZE_AUTO_CLEAN", ""));

        // the tap: the main screen tells what was cleaned, once
        MainScreen.open(tap);
        boolean told = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            told |= dialog instanceof ConfirmDialog
                    && (app.getString(R.string.cleaned) + ": 3.0 KB").equals(((ConfirmDialog) dialog).title);
        }
        assertTrue(told);
        assertEquals("", AppPreferences.getInstance(app).getString("SIZE_AUTO_CLEAN", ""));
    }

    /**
     * Without auto clean, the trash notice (its tap opens the clean section and scans) at most daily
     * and nothing deleted; the auto clean too runs at most once a day.
     */
    @Test
    public void onceADay() throws Exception {
        Notification trash = runCleanService();
        assertTrue(junk.exists());
        BMSActivity main = MainScreen.open(shadowOf(trash.contentIntent).getSavedIntent());
        assertEquals(View.VISIBLE, main.cleanOpenLayout.getVisibility());
        CleanerFragment section = main.cleanerFragment;
        MainScreen.waitFor(() -> section.scanIdle && section.scanReady);
        assertEquals("3.0", section.scanTotalText.getText().toString());
        assertFalse(AppPreferences.getInstance(app).getBoolean("CAN_SHOW_CLEAN", true));
        notifications.cancelAll();
        assertNull(runCleanService());

        AppPreferences.getInstance(app).putBoolean("AUTO_CLEAN", true);
        PrefsHolder.getInstance(app).putLong("pre_lib_time_auto_clean", System.currentTimeMillis() - 3600000);
        assertNull(runCleanService());
        assertTrue(junk.exists());
    }
}
