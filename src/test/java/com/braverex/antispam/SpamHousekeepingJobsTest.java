package com.braverex.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;

import com.braverex.core.BkavApplication;
import com.braverex.core.NetworkTimerProcessor;
import com.braverex.receiver.ManualScreenOnReceiver;
import com.braverex.receiver.PeformActionWhenScreenOnService;
import com.braverex.receiver.SendingBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import bms.main.StandIn;
import standin.StandInServer;
import standin.SyncEndpoints;
import unnamed.AppPreferences;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.LocalBroadcaster;
import unnamed.NumberUtils;
import unnamed.SpamDatabase;

/** Job 10: the work done when the network comes up (the spam-law sync among it), the screen comes on, an SMS is sent, the locale changes. */
@RunWith(RobolectricTestRunner.class)
public class SpamHousekeepingJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = SpamTestSupport.freshPhone();
        ManualScreenOnReceiver.screenOnHandled = false;
        SpamTestSupport.startedServices(app);
    }

    @Test
    public void networkUpRunsTheTimedNetworkTasksAtMostEverySixHours() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpamTestSupport.startedServices(app).contains(NetworkTimerProcessor.class.getName()));
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertTrue(prefs.getLong("OlderTime", 0) > 0);
        assertFalse(prefs.getBoolean("pushTasksShortTimer", true));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpamTestSupport.startedServices(app).contains(NetworkTimerProcessor.class.getName()));
    }

    @Test
    public void networkUpStoresSpamLawRulesThatBlockTheNextCallAndSms() throws Exception {
        SyncEndpoints sync = new SyncEndpoints();
        sync.rules.addAll(Arrays.asList("blacklist:0966666666", "vay tien nhanh"));
        StandInServer server = StandIn.startAll(sync);
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        db.addNHCBlacklist("0912345678", "spammer", 2);
        db.addNHCWord("vay tien nhanh");
        db.close();
        // a first call fills the filter's cached black list
        SpamTestSupport.ring(app, "0912345678");
        SpamTestSupport.hangUp(app);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpamTestSupport.startedServices(app).contains(NetworkTimerProcessor.class.getName()));
        Robolectric.buildService(NetworkTimerProcessor.class).create().startCommand(0, 1);
        SpamTestSupport.await(() -> ContactFilter.blackList.contains("0966666666"));
        SpamTestSupport.ring(app, "0966666666");
        SpamTestSupport.hangUp(app);
        assertEquals(2, SpamDatabase.getInstance(app).countEntries());
        SpamTestSupport.receiveSms(app, "+84977777777", "Vay tien nhanh, lai thap");
        assertEquals(3, NumberUtils.lastBlockCode);
        server.stop();
        ((BkavApplication) app).getExecutor().shutdownNow();
    }

    @Test
    public void screenOnRunsTheScreenOnWorkOnceUntilTheScreenGoesOff() {
        List<String> local = new ArrayList<>();
        LocalBroadcaster.getInstance(app).manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, new IntentFilter("com.braverex.mobile.bms.batman.action.SCREEN_ON"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        String work = PeformActionWhenScreenOnService.class.getName();
        assertTrue(SpamTestSupport.startedServices(app).contains(work));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpamTestSupport.startedServices(app).contains(work));

        Intent intent = new Intent(app, PeformActionWhenScreenOnService.class);
        Robolectric.buildService(PeformActionWhenScreenOnService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, local.size());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppPreferences.getInstance(app).getInt("LoginOk", 1));
        assertTrue(SpamTestSupport.startedServices(app).contains(work));
    }

    @Test
    public void sentSmsResultIsRecordedAndALocaleChangeUpdatesTheLanguage() {
        Intent sent = new Intent().setClassName(app, SendingBroadcastReceiver.class.getName());
        app.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmsManager.RESULT_ERROR_RADIO_OFF, SendingBroadcastReceiver.lastResultCode);
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, SendingBroadcastReceiver.lastResultCode);

        Locale.setDefault(new Locale("th"));
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppPreferences.getInstance(app).getLanguage(0));
    }
}
