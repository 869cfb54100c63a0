package com.braverex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import bms.main.MainScreen;
import bms.main.R;
import unnamed.PrivacyFragment;

@RunWith(RobolectricTestRunner.class)
public class SecurityWarningTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    static void install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((SecurityWarningActivity.WarningItem) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** Job 3: the warnings (USB debugging, apps asking for SMS) and the fix that each row opens. */
    @Test
    public void listsWarningsAndOpensTheirFixes() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        install("com.example.sender", "Sender", "android.permission.INTERNET", "android.permission.SEND_SMS");
        install("com.example.notes", "Notes", "android.permission.INTERNET");

        // the privacy section's scan counts them; its row opens the warnings
        BMSActivity main = MainScreen.open(null);
        main.privacyTitle.performClick();
        PrivacyFragment privacy = main.privacyFragment;
        privacy.scanButton.performClick();
        MainScreen.waitFor(() -> privacy.scanFinished && privacy.msgNumberText.getText().length() > 0);
        privacy.msgNumberLayout.performClick();
        SecurityWarningActivity screen = Robolectric.buildActivity(SecurityWarningActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.lstThreads);
        assertEquals(List.of(app.getString(R.string.enable_usb_debuging), "Sender"), titles(list.getAdapter()));

        ShadowActivity shadow = shadowOf(screen);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent fix = shadow.getNextStartedActivity();
        assertEquals(RecomendFixActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals(2, fix.getIntExtra("TYPE", 0));
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadow.getNextStartedActivity().getAction());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.sender", details.getDataString());
    }
}
