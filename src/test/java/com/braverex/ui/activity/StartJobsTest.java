package com.braverex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braverex.core.AutoProtect;
import com.braverex.core.BkavApplication;
import com.braverex.mobile.bms.batman.AntiTheftService;
import com.braverex.setup.Account;
import com.braverex.setup.GetPhoneNumber;
import com.braverex.setup.LoginActivity;
import com.braverex.setup.Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import bms.main.R;
import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.DatabaseAdapter;
import unnamed.LocalBroadcaster;
import unnamed.SecurityCenterDialog;

/** The start: the app class, the first run, the routing and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
    }

    /** Job 1: the Application's onCreate runs whole, on a start with storage access. */
    @Test
    public void appStartRegistersItsPartsAndLoadsTheLists() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        db.addTimesBlock("night", 127, 22 * 60, 6 * 60, 3);
        db.close();
        BkavApplication.brandNames = null;
        prefs.putInt("LoginOk", 1);
        ShadowLog.clear();

        app.onCreate();
        await(() -> BkavApplication.brandNames != null);
        shadowOf(Looper.getMainLooper()).idle();

        try (InputStream in = app.getResources().openRawResource(R.raw.brand_names)) {
            assertEquals(new Scanner(in).useDelimiter("\\A").next(), BkavApplication.brandNames);
        }
        await(() -> !shadowOf(app.getContentResolver()).getContentObservers(
                Uri.parse("content://bkav.bpb.contentprovider.contact/contacts")).isEmpty());
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(
                ContactsContract.Contacts.CONTENT_URI).isEmpty());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertFalse(prefs.getBoolean("build_fpt", true));
        // The anti-theft receiver listens to the backup's local broadcast.
        Intent backupDone = new Intent("com.braverex.backup.action.BACKUP_COMPLETE").putExtra("result", 1);
        LocalBroadcaster.getInstance(app).sendBroadcast(backupDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AntiTheftService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Leaving the UI ends the unlocked session.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(0, prefs.getLoginOk(1));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.tag + ": " + item.msg + " " + item.throwable, item.type < Log.ERROR);
        }
    }

    /** Job 2: a new user gets Welcome, then registers the phone number; first-run defaults set. */
    @Test
    public void firstRunWelcomeThenPhoneNumber() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        assertTrue(main.isFinishing());
        List<Intent> started = startedActivities(main);
        assertEquals(Welcome.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(1, prefs.getFirstRun(-1));
        assertEquals(System.currentTimeMillis() + 30 * DAY, prefs.getEndDate(0L), 60000L);
        assertTrue(prefs.getBoolean("enablesafeweb", false));
        await(() -> prefs.getInt("changedatalocation", -1) == 1);
        assertTrue(new File(app.getFilesDir(), "bmbsvrdb").length()
                >= app.getResources().openRawResource(R.raw.bmbsvrdb).available());

        Welcome welcome = Robolectric.buildActivity(Welcome.class, started.get(0)).setup().get();
        assertEquals(app.getString(R.string.welcome), welcome.welcomeTextView.getText().toString());
        Spanned licence = (Spanned) welcome.licenseTextView.getText();
        licence.getSpans(0, licence.length(), ClickableSpan.class)[0].onClick(welcome.licenseTextView);
        assertEquals(Uri.parse(app.getString(R.string.eula_url)),
                shadowOf(welcome).getNextStartedActivity().getData());
        welcome.continueButton.performClick();
        assertTrue(prefs.isWelcome(false));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GetPhoneNumber.class.getName(), next.getComponent().getClassName());

        GetPhoneNumber phone = Robolectric.buildActivity(GetPhoneNumber.class, next).setup().get();
        phone.phoneInput.setText("0912 345 678");
        phone.continueButton.performClick();
        assertEquals("+84912345678", prefs.getString("HavePhoneNumber", ""));
        assertEquals("+84", prefs.getString("countrycode", ""));
        assertEquals(BMSActivity.class.getName(),
                shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 3: later starts go where BMSActivity.onResume sends each kind of user. */
    @Test
    public void laterStartsRouteByAccountState() {
        assertEquals(GetPhoneNumber.class.getName(), routeOf(false, false, null));
        assertEquals(LoginActivity.class.getName(), routeOf(true, false, "account conflict"));
        assertEquals(LoginActivity.class.getName(), routeOf(true, false, "xac_thuc_chua_co_pass"));
        assertEquals(Account.class.getName(), routeOf(true, false, null));
        assertNull(routeOf(true, true, null));
    }

    /** A later start keeps the stored trial end: only a missing date gets the 30 days. */
    @Test
    public void laterStartNeverExtendsTheTrial() {
        long expired = System.currentTimeMillis() - DAY;
        prefs.putLong("date_end", expired);
        registeredMain();
        assertEquals(expired, prefs.getEndDate(0L));
    }

    /** Job 4: each title opens its section with its fragment; up closes; Back steps out. */
    @Test
    public void mainScreenSectionsOpenCloseAndBack() {
        prefs.putBoolean("build_firewall", true);
        BMSActivity main = registeredMain();
        assertEquals(AutoProtect.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        TextView[] titles = {main.scanTitle, main.spamTitle, main.spamCallTitle, main.disturbBlockTitle,
                main.cleanTitle, main.privacyTitle, main.backupTitle, main.antiTheftTitle,
                main.privateContentTitle, main.firewallTitle, main.licenseTitle, main.settingTitle};
        RelativeLayout[] sections = {main.scanOpenLayout, main.spamOpenLayout, main.spamCallOpenLayout,
                main.disturbBlockOpenLayout, main.cleanOpenLayout, main.privacyOpenLayout,
                main.backupOpenLayout, main.antiTheftOpenLayout, main.privateContentOpenLayout,
                main.firewallOpenLayout, main.licenseOpenLayout, main.settingOpenLayout};
        int[] containers = {R.id.fl_layout_scan_fragment, R.id.fl_layout_spam_fragment,
                R.id.fl_layout_spam_call_fragment, R.id.fl_layout_disturb_block_fragment,
                R.id.fl_layout_clean_fragment, R.id.fl_layout_privacy_fragment,
                R.id.fl_layout_backup_fragment, R.id.fl_layout_anti_theft_fragment,
                R.id.fl_layout_private_content_fragment, 0, R.id.fl_layout_license_fragment,
                R.id.fl_layout_setting_fragment};
        for (int i = 0; i < titles.length; i++) {
            assertTrue(titles[i].getText().length() > 0);
            titles[i].performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < sections.length; j++) {
                assertEquals("section " + i + " shows " + j, i == j, sections[j].getVisibility() == View.VISIBLE);
            }
            if (containers[i] != 0) {
                Fragment fragment = main.getSupportFragmentManager().findFragmentById(containers[i]);
                assertTrue("fragment " + i, fragment.isAdded() && fragment.getView().isShown());
            }
        }
        main.firewallTitle.performClick();
        main.findViewById(R.id.ib_firewall_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.helperPanel.getView().isShown());
        main.findViewById(R.id.ib_layout_firewall_up).performClick();
        assertEquals(View.GONE, main.firewallOpenLayout.getVisibility());

        main.scanTitle.performClick();
        main.scanFragment.scanMenuButton.performClick();
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.scanFragment.menuLayout.getVisibility());
        assertEquals(View.VISIBLE, main.scanOpenLayout.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.scanOpenLayout.getVisibility());
        prefs.putInt("LoginOk", 1);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(0, prefs.getLoginOk(1));
    }

    /** Job 5: the new-version, security-centre and ad-banner prompts of onResume. */
    @Test
    public void resumePromptsShowAndDismiss() throws Exception {
        prefs.putString("Version", "0.9.0.0");
        prefs.putBoolean("showSecurityNotify", true);
        prefs.putString("showSecurityNotifyTitle", "Unsafe Wi-Fi");
        File image = new File(app.getFilesDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.putInt("ad_banner_id", 7);
        prefs.putLong("ad_banner_date_start", System.currentTimeMillis() - DAY);
        prefs.putLong("ad_banner_date_end", System.currentTimeMillis() + DAY);
        prefs.putInt("ad_banner_frequency", 2);
        prefs.putString("ad_banner_image_path", image.getPath());
        prefs.putString("ad_banner_url", "http://localhost/offer");

        BMSActivity main = registeredMain();
        assertEquals(app.getString(R.string.versionC), prefs.getVersion(""));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(1413));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        SecurityCenterDialog security = null;
        boolean newVersion = false;
        for (Dialog dialog : dialogs) {
            if (dialog instanceof SecurityCenterDialog) {
                security = (SecurityCenterDialog) dialog;
            } else if (dialog instanceof ConfirmDialog) {
                newVersion |= app.getString(R.string.new_feature_title).equals(((ConfirmDialog) dialog).title);
            }
        }
        assertTrue(newVersion);
        assertEquals("Unsafe Wi-Fi", security.contentText.getText().toString());
        security.okButton.performClick();
        assertFalse(security.isShowing());
        assertFalse(prefs.getBoolean("showSecurityNotify", true));

        View banner = main.findViewById(R.id.ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, prefs.getInt("ad_banner_frequency", 0));
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(prefs.getBoolean("ad_banner_is_clicked", false));
        assertEquals(Uri.parse("http://localhost/offer"), shadowOf(app).getNextStartedActivity().getData());
    }

    /** Job 6: the fingerprint unlocks the anti-theft section; a wrong finger asks again. */
    @Test
    public void fingerprintUnlocksProtectedSections() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        BMSActivity main = registeredMain();

        main.privateContentTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sensor.authenticationFails();
        assertEquals(app.getString(R.string.pl_fingerprint_fail),
                main.privateContentFragment.getEditTextPassword().getHint().toString());
        assertEquals(0, prefs.getLoginOk(0));

        main.antiTheftTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mark = main.findViewById(R.id.iv_layout_anti_theft_fingerprint);
        assertEquals(View.VISIBLE, mark.getVisibility());
        sensor.authenticationSucceeds();
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals(1, prefs.getLoginOk(0));
        assertNull(main.fingerprintAuth);
    }

    private BMSActivity registeredMain() {
        prefs.putBoolean("welcome", true);
        prefs.putString("HavePhoneNumber", "+84912345678");
        prefs.putString("MD5Pass", "0123456789abcdef0123456789abcdef");
        prefs.putInt("FirstRun", 1);
        prefs.putInt("GPS4", 0);
        prefs.putInt("LoginOk", 0);
        if (prefs.getVersion("").isEmpty()) {
            prefs.putString("Version", app.getString(R.string.versionC));
        }
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The account screen that a start with the given state opens, or null for none. */
    private String routeOf(boolean phone, boolean password, String flag) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        prefs.putBoolean("welcome", true);
        prefs.putString("HavePhoneNumber", phone ? "+84912345678" : "");
        prefs.putString("MD5Pass", password ? "0123456789abcdef0123456789abcdef" : "");
        if (flag != null) {
            prefs.putBoolean(flag, true);
        }
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        for (Intent intent : startedActivities(main)) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(GetPhoneNumber.class.getName()) || name.equals(LoginActivity.class.getName())
                    || name.equals(Account.class.getName()) || name.equals(Welcome.class.getName())) {
                return name;
            }
        }
        assertFalse(main.isFinishing());
        return null;
    }

    private static List<Intent> startedActivities(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
