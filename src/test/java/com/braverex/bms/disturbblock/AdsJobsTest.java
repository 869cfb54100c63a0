package com.braverex.bms.disturbblock;

import static com.braverex.bms.disturbblock.NotificationBlockTest.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braverex.bms.disturbblock.ads.AdsBlockDiaryActivity;
import com.braverex.bms.disturbblock.ads.AdsDetectorActivity;
import com.braverex.core.BMSAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

import bms.main.R;
import bms.main.MainScreen;
import unnamed.AdsScanner;
import unnamed.BlockDiaryDb;
import unnamed.DisturbBlockFragment;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private Application app;

    @Before
    public void setUp() {
        AdsScanner.lastBlockedTime = 0;
        app = RuntimeEnvironment.getApplication();
    }

    static void installWithActivity(String packageName, String label, long installedAgo, String activity,
            String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis() - installedAgo;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo screen = new ActivityInfo();
        screen.name = activity;
        screen.packageName = packageName;
        screen.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{screen};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_row_main_bms_title)).getText().toString());
        }
        return titles;
    }

    private static void sortBy(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** Job 5: the section's ads button scans the apps for ad screens; the detector sorts and opens them. */
    @Test
    public void detectorListsAppsWithAds() throws Exception {
        installWithActivity("com.example.arcade", "Arcade", 10 * DAY, "com.google.android.gms.ads.AdActivity",
                "android.permission.INTERNET");
        installWithActivity("com.example.bingo", "Bingo", 5 * DAY, "com.unity3d.ads.adunit.AdUnitActivity",
                "android.permission.INTERNET", "android.permission.READ_CONTACTS", "android.permission.CAMERA");
        installWithActivity("com.example.chess", "Chess", DAY, "com.facebook.ads.AudienceNetworkActivity",
                "android.permission.INTERNET", "android.permission.VIBRATE");
        installWithActivity("com.example.notes", "Notes", DAY, "com.example.notes.MainActivity");
        DisturbBlockFragment section = MainScreen.disturbSection();

        section.getView().findViewById(R.id.b_disturb_block_ads).performClick();
        Intent[] open = new Intent[1];
        MainScreen.waitFor(() -> (open[0] = shadowOf(section.getActivity()).getNextStartedActivity()) != null);
        AdsDetectorActivity detector = Robolectric.buildActivity(AdsDetectorActivity.class, open[0]).setup().get();
        ListView list = detector.findViewById(R.id.lv_listview_layout_content);
        assertEquals(List.of("Chess", "Bingo", "Arcade"), rows(list));

        detector.findViewById(R.id.homepage).performClick();
        sortBy(R.id.it_menu_sort_ads_app_name);
        assertEquals(List.of("Arcade", "Bingo", "Chess"), rows(list));
        detector.findViewById(R.id.homepage).performClick();
        sortBy(R.id.it_menu_sort_ads_app_permission);
        assertEquals(List.of("Bingo", "Chess", "Arcade"), rows(list));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.bingo", details.getDataString());
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Job 6: an ad screen in front is closed and recorded; the diary lists and clears; the provider answers. */
    @Test
    public void adScreenIsBlockedAndRecorded() throws Exception {
        installWithActivity("com.example.arcade", "Arcade", 10 * DAY, "com.google.android.gms.ads.AdActivity");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.example.arcade").setClass("com.google.android.gms.ads.AdActivity")
                .setTimeStamp(System.currentTimeMillis() - 1000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        BMSAccessibilityService service = Robolectric.buildService(BMSAccessibilityService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.arcade");
        service.onAccessibilityEvent(event);
        service.onAccessibilityEvent(event);
        MainScreen.waitFor(() -> BlockDiaryDb.getInstance(app).getAll().size() == 1);
        boolean closed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            closed |= "action_global_action".equals(sent.getAction());
        }
        assertTrue(closed);

        Uri blocked = Uri.parse("content://com.braverex.bms.antispam.activityads/activity_block");
        try (Cursor all = app.getContentResolver().query(blocked, null, null, null, null);
             Cursor first = app.getContentResolver().query(Uri.withAppendedPath(blocked, "1"), null, null, null, null)) {
            assertEquals(1, all.getCount());
            assertTrue(first.moveToFirst());
            assertEquals("com.google.android.gms.ads.AdActivity", first.getString(first.getColumnIndexOrThrow("activity_name")));
        }

        DisturbBlockFragment section = MainScreen.disturbSection();
        section.getView().findViewById(R.id.b_disturb_block_ads_diary).performClick();
        AdsBlockDiaryActivity diary = Robolectric.buildActivity(AdsBlockDiaryActivity.class,
                shadowOf(section.getActivity()).getNextStartedActivity()).setup().get();
        ListView list = diary.findViewById(R.id.lv_listview_layout_content);
        MainScreen.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Arcade"), rows(list));

        diary.findViewById(R.id.b_banner_bms_logo).performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok)).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, BlockDiaryDb.getInstance(app).getAll().size());
    }
}
