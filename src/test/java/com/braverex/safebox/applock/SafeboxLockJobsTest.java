package com.braverex.safebox.applock;

import static bms.main.MainScreen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.usage.UsageEvents;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.hardware.fingerprint.FingerprintManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braverex.core.BMSAccessibilityService;
import com.braverex.safebox.main.PrivateContentLoginActivity;
import com.braverex.safebox.setting.SafeBoxSettingActivity;
import com.braverex.safebox.setting.SettingNotifyActivity;
import com.braverex.safebox.usagemonitoring.DailyStatisticActivity;
import com.braverex.util.setting.CreateLockPatternActivity;
import com.braverex.util.setting.CreateLockPinActivity;
import com.braverex.util.view.pattern.PatternView;
import com.braverex.util.ui.DialogWithListview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Calendar;

import bms.main.R;
import unnamed.AppPreferences;
import unnamed.AppPrefs;
import unnamed.AppLockDatabase;
import unnamed.BmsUtils;

/** Safebox part 3: the safebox settings, the app locker and its lock screen, usage statistics. */
@RunWith(RobolectricTestRunner.class)
public class SafeboxLockJobsTest {
    static final String PASSWORD = "1234";
    static final String CHAT = "com.example.chat";
    Application app;
    AppPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPrefs.getInstance(app);
        prefs.putString("MD5Pass", BmsUtils.md5Hex(("bkis" + PASSWORD).getBytes()));
        // AsyncTasks run their background part at once, on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installApp(CHAT, "Chat");
        installApp("com.example.maps", "Maps");
    }

    /** An app the launcher starts. */
    void installApp(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xFF3F51B5));
    }

    /** The safebox session, opened with the account password as the notification's login does. */
    void login() {
        PrivateContentLoginActivity login = Robolectric.buildActivity(PrivateContentLoginActivity.class,
                new Intent(app, PrivateContentLoginActivity.class).putExtra("open_type", 1)).setup().get();
        login.etPasswordInput.setText(PASSWORD);
        login.findViewById(R.id.tv_app_lock_password_login).performClick();
        assertEquals(1, AppPreferences.getInstance(app).getLoginOk(0));
    }

    void grantUsageAccess() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void clickPreference(PreferenceActivity screen, int key) {
        clickPreference(screen, screen.findPreference(screen.getString(key)));
    }

    static void clickPreference(PreferenceActivity screen, Preference preference) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no preference " + preference);
    }

    /** Picks a row of the list dialog just shown. */
    static void pick(int position) {
        DialogWithListview dialog = (DialogWithListview) ShadowDialog.getLatestDialog();
        shadowOf(dialog.listView).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter().getView(position, null, list);
    }

    String setting(int key) {
        return app.getString(key);
    }

    /** Lock type (PIN made on its creation screen), lock time, intruder photo, background. */
    @Test
    public void settingsStoreWhatTheLockReads() {
        login();
        SafeBoxSettingActivity settings = open(SafeBoxSettingActivity.class, new Intent(app, SafeBoxSettingActivity.class));
        assertFalse(settings.isFinishing());

        clickPreference(settings, R.string.key_preference_lock_type);
        pick(1);
        Intent create = shadowOf(settings).getNextStartedActivity();
        assertEquals(CreateLockPinActivity.class.getName(), create.getComponent().getClassName());
        CreateLockPinActivity pin = open(CreateLockPinActivity.class, create);
        for (int i = 0; i < 2; i++) {
            ((EditText) pin.findViewById(R.id.et_app_lock_pin_input_password)).setText("2468");
            pin.findViewById(R.id.tv_app_lock_pin_login).performClick();
        }
        assertTrue(pin.isFinishing());
        settings.onResume();
        assertEquals(app.getString(R.string.lock_type_pin),
                settings.findPreference(setting(R.string.key_preference_lock_type)).getSummary());
        assertEquals("PIN", prefs.getString(setting(R.string.key_preference_lock_type), ""));

        clickPreference(settings, R.string.key_setting_lock_app_time);
        pick(2);
        assertEquals(5, prefs.getInt(setting(R.string.key_setting_lock_app_time_int), 0));
        assertEquals("After 5 minutes", settings.findPreference(setting(R.string.key_setting_lock_app_time)).getSummary());

        clickPreference(settings, R.string.key_setting_capture_image_wrong_password);
        pick(2);
        assertEquals(2, AppPreferences.getInstance(app).getWrongInputTakePictureTime());

        clickPreference(settings, R.string.key_setting_lock_app_change_background);
        android.app.Dialog background = ShadowDialog.getLatestDialog();
        background.findViewById(R.id.cb_dialog_chose_background_app_lock_blur_background).performClick();
        assertEquals(2, prefs.getInt("type_background_lock_app", 0));

        clickPreference(settings, R.string.key_setting_show_image_capture);
        assertEquals(ListImageCaptureActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The notification settings, opened from the safebox settings: title, on/off, icon. */
    @Test
    public void notificationSettingsStoreWhatTheNotificationReads() {
        login();
        SafeBoxSettingActivity settings = open(SafeBoxSettingActivity.class, new Intent(app, SafeBoxSettingActivity.class));
        clickPreference(settings, settings.getPreferenceScreen().getPreference(1));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingNotifyActivity.class.getName(), started.getComponent().getClassName());
        SettingNotifyActivity notify = open(SettingNotifyActivity.class, started);

        clickPreference(notify, R.string.KEY_TITLE_NOTIFY_TEXT);
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) find(input.getWindow().getDecorView(), app.getString(R.string.setting_title_default_text_notify)))
                .setText("Bills");
        click(input.getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertEquals("Bills", notify.findPreference(setting(R.string.KEY_TITLE_NOTIFY_TEXT)).getSummary());

        clickPreference(notify, R.string.KEY_PREFERENCE_NOTIFY_CHANGEICON);
        ListView icons = ShadowDialog.getLatestDialog().findViewById(R.id.custom_icon_listview_content);
        shadowOf(icons).performItemClick(1);

        clickPreference(notify, R.string.KEY_CHECK_NOTIFY);
        assertFalse(((CheckBoxPreference) notify.findPreference(setting(R.string.KEY_CHECK_SOUND))).isChecked());

        // Read back as ShowNotifySafeBoxService reads them
        assertEquals("Bills", prefs.getString(setting(R.string.KEY_TITLE_NOTIFY_TEXT), ""));
        assertFalse(prefs.getBoolean(setting(R.string.KEY_CHECK_NOTIFY), true));
        assertFalse(prefs.getBoolean(setting(R.string.KEY_CHECK_SOUND), true));
        assertEquals(R.drawable.robot, prefs.prefs.getInt("custom_icon", 0));
    }

    /** Apps are chosen, get the fake crash, and are unlocked again in edit mode. */
    @Test
    public void appLockerLocksChosenApps() {
        login();
        grantUsageAccess();
        ActivityController<AppLockerActivity> controller = Robolectric.buildActivity(AppLockerActivity.class,
                new Intent(app, AppLockerActivity.class)).setup();
        AppLockerActivity locker = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, locker.findViewById(R.id.layout_description).getVisibility());

        click(locker.findViewById(R.id.ll_layout_add_edit_help), app.getString(R.string.add));
        Intent select = shadowOf(locker).getNextStartedActivityForResult().intent;
        SelectAppActivity selectApp = open(SelectAppActivity.class, select);
        assertEquals(2, selectApp.labels.size());
        shadowOf(selectApp.listView).performItemClick(selectApp.labels.indexOf("Chat"));
        click(selectApp.getWindow().getDecorView(), app.getString(R.string.box_ok));
        assertTrue(selectApp.isFinishing());
        assertTrue(AppLockDatabase.getInstance(app).isLocked(CHAT));

        controller.pause();
        shadowOf(locker).receiveResult(select, Activity.RESULT_OK, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, locker.apps.size());
        View chatRow = row(locker.listView, 0);
        assertEquals("Chat", ((TextView) chatRow.findViewById(R.id.tv_row_lock_app_name)).getText().toString());

        chatRow.findViewById(R.id.tv_row_lock_app_fake_crash).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertEquals(1, AppLockDatabase.getInstance(app).getNote(CHAT));

        click(locker.findViewById(R.id.ll_layout_add_edit_help), app.getString(R.string.edit));
        shadowOf(locker.listView).performItemClick(0);
        locker.unlockButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppLockDatabase.getInstance(app).isLocked(CHAT));
        assertEquals(View.VISIBLE, locker.findViewById(R.id.layout_description).getVisibility());
    }

    /** The locked app in front gets the lock screen; wrong passwords take the photo, the right one lets it through. */
    @Test
    public void lockedAppAsksForThePasswordAndPhotographsIntruders() {
        AppLockDatabase.getInstance(app).insertPackage(CHAT);
        prefs.putInt("time_wrong_input_take_picture", 2);
        ShadowSettings.setCanDrawOverlays(true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        AppLockService lock = comeToFront(CHAT, null);
        assertNotNull(lock.lockView);
        EditText password = lock.lockView.findViewById(R.id.app_lock_password);
        for (String typed : new String[]{"0000", "9999"}) {
            password.setText(typed);
            lock.lockView.findViewById(R.id.app_lock_unlock).performClick();
        }
        assertEquals(2, lock.wrongPasswordCount);
        login();
        ListImageCaptureActivity photos = open(ListImageCaptureActivity.class, new Intent(app, ListImageCaptureActivity.class));
        assertEquals(1, photos.adapter.getCount());
        assertEquals(CHAT, photos.images.get(0).appName);

        password.setText(PASSWORD);
        lock.lockView.findViewById(R.id.app_lock_unlock).performClick();
        assertNull(lock.lockView);
        comeToFront(CHAT, lock);
        assertNull(lock.lockView);
        comeToFront("com.example.maps", lock);
        comeToFront(CHAT, lock);
        assertNotNull(lock.lockView);
    }

    /** Drags a finger over the board's dots (numbered 0 to 8, row by row). */
    static void draw(PatternView board, int... dots) {
        if (board.getWidth() == 0) {
            board.layout(0, 0, 300, 300);
        }
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = board.centerX(dots[i] % 3);
            y = board.centerY(dots[i] / 3);
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A pattern and a PIN made on their creation screens are what the lock screen asks for. */
    @Test
    public void lockScreenAsksForThePatternOrThePin() {
        AppLockDatabase.getInstance(app).insertPackage(CHAT);
        ShadowSettings.setCanDrawOverlays(true);
        CreateLockPatternActivity pattern = open(CreateLockPatternActivity.class, new Intent(app, CreateLockPatternActivity.class));
        draw(pattern.mPatternView, 0, 1, 2, 4);
        draw(pattern.mPatternView, 0, 1, 2, 4);
        assertTrue(pattern.isFinishing());

        AppLockService lock = comeToFront(CHAT, null);
        PatternView board = lock.lockView.findViewById(R.id.app_lock_pattern);
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals(View.GONE, lock.lockView.findViewById(R.id.app_lock_form).getVisibility());
        draw(board, 0, 1, 2);
        assertEquals(1, lock.wrongPasswordCount);
        draw(board, 0, 1, 2, 4);
        assertNull(lock.lockView);
        assertEquals(0, lock.wrongPasswordCount);

        CreateLockPinActivity pin = open(CreateLockPinActivity.class, new Intent(app, CreateLockPinActivity.class));
        for (int i = 0; i < 2; i++) {
            ((EditText) pin.findViewById(R.id.et_app_lock_pin_input_password)).setText("2468");
            pin.findViewById(R.id.tv_app_lock_pin_login).performClick();
        }
        AppLockDatabase.getInstance(app).updateEntry(AppLockDatabase.getInstance(app).getEntry(app, CHAT), 1);
        comeToFront("com.example.maps", lock);
        comeToFront(CHAT, lock);
        View form = lock.lockView.findViewById(R.id.app_lock_form);
        assertEquals(View.GONE, form.getVisibility());
        lock.lockView.findViewById(R.id.app_lock_message).performLongClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        EditText input = lock.lockView.findViewById(R.id.app_lock_password);
        input.setText(PASSWORD);
        lock.lockView.findViewById(R.id.app_lock_unlock).performClick();
        assertNotNull(lock.lockView);
        input.setText("2468");
        lock.lockView.findViewById(R.id.app_lock_unlock).performClick();
        assertNull(lock.lockView);
    }

    /** Lock time "until the screen turns off": a finger lets the app through until then. */
    @Test
    public void lockTimeKeepsTheAppOpenUntilTheScreenTurnsOff() {
        AppLockDatabase.getInstance(app).insertPackage(CHAT);
        ShadowSettings.setCanDrawOverlays(true);
        login();
        SafeBoxSettingActivity settings = open(SafeBoxSettingActivity.class, new Intent(app, SafeBoxSettingActivity.class));
        clickPreference(settings, R.string.key_setting_lock_app_time);
        pick(4);
        assertTrue(prefs.getBoolean(CHAT + "_lock_screen", false));

        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        AppLockService lock = comeToFront(CHAT, null);
        sensor.authenticationSucceeds();
        assertNull(lock.lockView);
        comeToFront("com.example.maps", lock);
        comeToFront(CHAT, lock);
        assertNull(lock.lockView);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        comeToFront(CHAT, lock);
        assertNotNull(lock.lockView);
    }

    /** The accessibility service hands the app in front to the app lock, which it starts first. */
    AppLockService comeToFront(String packageName, AppLockService running) {
        BMSAccessibilityService accessibility = Robolectric.setupService(BMSAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        accessibility.onAccessibilityEvent(event);
        if (running != null) {
            return running;
        }
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(AppLockService.class, start).create().startCommand(0, 1).get();
    }

    /** The apps used in the last minutes, each locked or unlocked from its row. */
    @Test
    public void usageStatisticsLockAnApp() {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(android.app.usage.UsageStatsManager.class));
        usage.addEvent(CHAT, now - 120000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent(CHAT, now - 60000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        DailyStatisticActivity statistics = open(DailyStatisticActivity.class, new Intent(app, DailyStatisticActivity.class));
        assertEquals(1, statistics.statisticAdapter.getCount());
        View chatRow = row(statistics.listView, 0);
        assertEquals("Chat", ((TextView) chatRow.findViewById(R.id.tv_row_statistic_package_name)).getText().toString());

        chatRow.findViewById(R.id.iv_row_statistic_lock).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertTrue(AppLockDatabase.getInstance(app).isLocked(CHAT));
        assertTrue(AppPreferences.getInstance(app).getBoolean(CHAT, false));

        chatRow = row(statistics.listView, 0);
        chatRow.findViewById(R.id.iv_row_statistic_lock).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertFalse(AppLockDatabase.getInstance(app).isLocked(CHAT));

        // The day before: Maps only
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        usage.addEvent("com.example.maps", yesterday.getTimeInMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.example.maps", yesterday.getTimeInMillis() + 600000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        statistics.findViewById(R.id.ll_option_statistics).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, statistics.statisticAdapter.getCount());
        assertEquals("com.example.maps", statistics.statisticAdapter.getItem(0).packageName);
    }
}
