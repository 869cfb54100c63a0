package com.braverex.bms.disturbblock;

import static com.braverex.bms.disturbblock.NotificationBlockTest.DAY;
import static com.braverex.bms.disturbblock.NotificationBlockTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braverex.bms.disturbblock.notification.oldapp.RareUseAppWarningActivity;
import com.braverex.receiver.PeformActionWhenScreenOnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import bms.main.R;
import unnamed.DisturbBlockDatabase;
import unnamed.RareUseManager;

@RunWith(RobolectricTestRunner.class)
public class RareUseWarningTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private Intent nextWarning() {
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
                started = shadowOf(app).getNextStartedActivity()) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(RareUseAppWarningActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }

    private ActivityController<RareUseAppWarningActivity> warn(String packageName) {
        Intent intent = new Intent(app, RareUseAppWarningActivity.class).putExtra("AppName", packageName)
                .putExtra("TimeDetect", 1000L);
        return Robolectric.buildActivity(RareUseAppWarningActivity.class, intent).setup();
    }

    private static boolean ignored(String packageName) {
        return DisturbBlockDatabase.getInstance(RuntimeEnvironment.getApplication()).isIgnored(packageName);
    }

    /** Job 4: the screen-on check warns about an app unused for a week; Ignore is recorded. */
    @Test
    public void screenOnWarnsOfAnUnusedApp() {
        install("com.example.old", "Old game", false, 30 * DAY);
        install("com.example.reader", "Reader", false, 30 * DAY);
        install("com.example.fresh", "Fresh", false, DAY);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.reader")
                        .setFirstTimeStamp(now - 2 * DAY).setLastTimeStamp(now - DAY)
                        .setTotalTimeInForeground(600000).build());

        Robolectric.buildService(PeformActionWhenScreenOnService.class).create().get().onHandleIntent(new Intent());
        Intent warning = nextWarning();
        assertEquals("com.example.old", warning.getStringExtra("AppName"));
        assertNull(nextWarning());

        RareUseAppWarningActivity screen = Robolectric.buildActivity(RareUseAppWarningActivity.class, warning)
                .setup().get();
        assertEquals("Old game",
                ((TextView) screen.findViewById(R.id.tv_view_warning_app_rare_use_package_name)).getText().toString());
        screen.findViewById(R.id.b_view_warning_app_rare_use_ignore).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ignored("com.example.old"));

        new RareUseManager(app).checkRareUseApps();
        assertNull(nextWarning());
    }

    /** Use, Uninstall and the auto-close record no ignore; Close and leaving the screen do. */
    @Test
    public void onlyDismissalsAreRecorded() {
        ActivityController<RareUseAppWarningActivity> use = warn("com.example.a");
        use.get().findViewById(R.id.b_view_warning_app_rare_use_use).performClick();
        use.pause();
        assertFalse(ignored("com.example.a"));

        ActivityController<RareUseAppWarningActivity> uninstall = warn("com.example.b");
        uninstall.get().findViewById(R.id.b_view_warning_app_rare_use_uninstall).performClick();
        uninstall.pause();
        Intent removal = shadowOf(uninstall.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, removal.getAction());
        assertEquals("package:com.example.b", removal.getDataString());
        assertFalse(ignored("com.example.b"));

        ActivityController<RareUseAppWarningActivity> idle = warn("com.example.c");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(idle.get().isFinishing());
        idle.pause();
        assertFalse(ignored("com.example.c"));

        ActivityController<RareUseAppWarningActivity> close = warn("com.example.d");
        close.get().findViewById(R.id.b_dialog_info_close).performClick();
        assertTrue(ignored("com.example.d"));

        warn("com.example.e").pause();
        assertTrue(ignored("com.example.e"));
    }
}
