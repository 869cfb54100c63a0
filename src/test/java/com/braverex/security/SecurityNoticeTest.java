package com.braverex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.braverex.core.NetworkTimerProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bms.main.MainScreen;
import bms.main.R;
import bms.main.StandIn;
import standin.SyncEndpoints;
import standin.StandInServer;
import unnamed.AppPreferences;
import unnamed.SecurityCenterDialog;

@RunWith(RobolectricTestRunner.class)
public class SecurityNoticeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Job 3: a security-centre notice in the server's reply is notified; the main screen shows it. */
    @Test
    public void noticeFromTheServer() throws Exception {
        SyncEndpoints sync = new SyncEndpoints();
        sync.noticeType = 3;
        sync.noticeTitle = "Fake bank app";
        sync.noticeContent = "Remove com.fake.bank now";
        StandInServer server = StandIn.start(sync.endpoints());
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!started.getComponent().getClassName().equals(NetworkTimerProcessor.class.getName()));
            Robolectric.buildService(NetworkTimerProcessor.class, started).create().get().onHandleIntent(started);

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            MainScreen.waitFor(() -> shadowOf(manager).getNotification(20121) != null);
            AppPreferences prefs = AppPreferences.getInstance(app);
            assertTrue(prefs.getBoolean("showSecurityNotify", false));
            assertEquals(3, prefs.getSecurityNotifyType(1));
            assertEquals("Fake bank app", prefs.getSecurityNotifyTitle(""));
            assertEquals("Remove com.fake.bank now", prefs.getString("showSecurityNotifyContent", ""));

            MainScreen.open(shadowOf(shadowOf(manager).getNotification(20121).contentIntent).getSavedIntent());
            SecurityCenterDialog notice = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                notice = dialog instanceof SecurityCenterDialog ? (SecurityCenterDialog) dialog : notice;
            }
            assertEquals(app.getString(R.string.security_canhbao_title), notice.title.getText().toString());
            assertEquals("Fake bank app", notice.contentText.getText().toString());
            assertEquals("Remove com.fake.bank now", notice.contentText2.getText().toString());
            assertNull(shadowOf(manager).getNotification(20121));
            notice.okButton.performClick();
            assertFalse(notice.isShowing());
            assertFalse(prefs.getBoolean("showSecurityNotify", true));
        } finally {
            server.stop();
        }
    }
}
