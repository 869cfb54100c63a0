package com.braverex.safebox.applock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braverex.safebox.setting.SafeBoxSettingActivity;
import com.braverex.util.view.pattern.PatternView;

import java.util.HashMap;
import java.util.List;

import bms.main.R;

import unnamed.AppLockDatabase;
import unnamed.AppPreferences;
import unnamed.AppPrefs;
import unnamed.BkavUtils;
import unnamed.BmsUtils;
import unnamed.FingerprintHelper;
import unnamed.ImageCaptureDatabase;
import unnamed.PasswordCheckListener;
import unnamed.StringIds2;

/**
 * The app lock. BMSAccessibilityService hands it every app that comes to the front; an app in
 * AppLockDatabase gets the lock screen laid over it, which asks for what the safebox settings
 * chose as lock type: the pattern (KEY_PATTERN_HASH), the PIN (KEY_PIN_HASH) or the account
 * password (MD5Pass), or a fingerprint when that switch is on. An app whose lock note is 1 shows a
 * fake crash message first, and the form only after a long press on it. A right answer lets the
 * app through for the lock time of the settings (0: until another app comes to the front; 999:
 * until the screen turns off); wrong ones are counted, and the one the settings name takes a photo
 * with the front camera into ImageCaptureDatabase.
 */
public class AppLockService extends Service {
    public static AppLockService instance;
    public static Context appContext;

    public int wrongPasswordCount = 0;
    public boolean running = true;
    /** The locked app let through last, until another app comes to the front. */
    public String unlockedPackage;
    /** When each locked app was let through last. */
    public HashMap<String, Long> unlockTimes = new HashMap<>();
    public String lockedPackage;
    public View lockView;
    public FingerprintHelper fingerprintHelper;
    public BroadcastReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    onScreenOff();
                } else {
                    onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(screenReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String packageName = intent == null ? null : intent.getStringExtra("package_name");
        if (packageName != null) {
            onForegroundApp(packageName);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        hideLockScreen();
        unregisterReceiver(screenReceiver);
        instance = null;
        super.onDestroy();
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        hideLockScreen();
    }

    /**
     * A window of another app came to the front. The service is started for the first locked app.
     */
    public static void handleEvent(Context context, AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        if (packageName == null) {
            return;
        }
        if (instance != null) {
            instance.onForegroundApp(packageName.toString());
        } else if (AppLockDatabase.getInstance(context).isLocked(packageName.toString())) {
            context.startService(new Intent(context, AppLockService.class)
                    .putExtra("package_name", packageName.toString()));
        }
    }

    public void onForegroundApp(String packageName) {
        // The lock screen's own window belongs to this app; keyboards and system panels are no
        // app that comes to the front.
        if (packageName.equals(getPackageName()) || !isAppWindow(packageName)) {
            return;
        }
        if (!packageName.equals(unlockedPackage)) {
            unlockedPackage = null;
        }
        if (running && AppLockDatabase.getInstance(this).isLocked(packageName)
                && !isLetThrough(packageName)) {
            showLockScreen(packageName);
        } else if (!packageName.equals(lockedPackage)) {
            hideLockScreen();
        }
    }

    /** The lock time of the settings: minutes, or 999 for "until the screen turns off". */
    public int lockTime() {
        return AppPrefs.getInstance(this).getInt(getString(StringIds2.key_setting_lock_app_time_int), 0);
    }

    public boolean isLetThrough(String packageName) {
        if (lockTime() == SafeBoxSettingActivity.KEY_LOCK_APP_SCREEN_OFF) {
            return !AppPrefs.getInstance(this).getBoolean(packageName + "_lock_screen", true);
        }
        Long unlockedAt = unlockTimes.get(packageName);
        return packageName.equals(unlockedPackage) || unlockedAt != null
                && System.currentTimeMillis() - unlockedAt < lockTime() * 60000L;
    }

    /** Locks every app again when the settings ask for it at screen off. */
    public void onScreenOff() {
        AppPrefs prefs = AppPrefs.getInstance(this);
        if (lockTime() == SafeBoxSettingActivity.KEY_LOCK_APP_SCREEN_OFF
                || prefs.getBoolean(getString(StringIds2.KEY_LOCK_WHEN_SCREEN_OFF), false)) {
            unlockedPackage = null;
            unlockTimes.clear();
            for (String packageName : AppLockDatabase.getInstance(this).getPackageNames()) {
                prefs.putBoolean(packageName + "_lock_screen", true);
            }
        }
    }

    /**
     * The app left in front at screen off brings no new window when the screen comes back: usage
     * access tells which it is.
     */
    public void onUserPresent() {
        if (AppPrefs.getInstance(this).getBoolean(getString(StringIds2.KEY_LOCK_WHEN_SCREEN_OFF), false)) {
            BmsUtils.checkForegroundApp(this);
            if (BmsUtils.foregroundApp != null) {
                onForegroundApp(BmsUtils.foregroundApp);
            }
        }
    }

    /**
     * True for an app the launcher starts, and for the home screen.
     */
    public final boolean isAppWindow(String packageName) {
        PackageManager pm = getPackageManager();
        if (pm.getLaunchIntentForPackage(packageName) != null) {
            return true;
        }
        ResolveInfo home = pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME), 0);
        return home != null && packageName.equals(home.activityInfo.packageName);
    }

    public static void onPasswordAccepted(AppLockService service, String expected) {
        service.unlockedPackage = expected;
        service.unlockTimes.put(expected, System.currentTimeMillis());
        AppPrefs.getInstance(service).putBoolean(expected + "_lock_screen", false);
        service.hideLockScreen();
    }

    public void onPasswordRejected(String expected) {
        wrongPasswordCount++;
        int takePictureAfter = AppPreferences.getInstance(this).getWrongInputTakePictureTime();
        if (takePictureAfter > 0 && wrongPasswordCount == takePictureAfter) {
            takePicture(expected);
        }
    }

    /** A pattern, PIN or fingerprint answer. */
    public void onUnlockTry(boolean right, String packageName) {
        if (right) {
            onPasswordAccepted(this, packageName);
            wrongPasswordCount = 0;
        } else {
            onPasswordRejected(packageName);
        }
    }

    /** The front camera's photo of whoever typed wrong, with the app they tried to open. */
    public void takePicture(final String packageName) {
        Camera camera = null;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int front = -1;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    front = i;
                }
            }
            if (front < 0) {
                return;
            }
            camera = Camera.open(front);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    taken.release();
                    ImageCaptureDatabase.getInstance(getApplicationContext())
                            .insertImage(System.currentTimeMillis(), data, packageName);
                }
            });
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            BmsUtils.writeLog("AppLockService::takePicture()::" + e);
        }
    }

    public void showLockScreen(final String packageName) {
        if (packageName.equals(lockedPackage) && lockView != null) {
            return;
        }
        hideLockScreen();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Without the overlay permission the locked app is only left for the home screen.
            goHome();
            return;
        }
        lockedPackage = packageName;
        lockView = LayoutInflater.from(this).inflate(R.layout.app_lock_screen, null);
        BmsUtils.setWallpaperBackground(this, lockView);
        final TextView message = (TextView) lockView.findViewById(R.id.app_lock_message);
        final EditText password = (EditText) lockView.findViewById(R.id.app_lock_password);
        final PatternView patternView = (PatternView) lockView.findViewById(R.id.app_lock_pattern);
        Button unlock = (Button) lockView.findViewById(R.id.app_lock_unlock);
        Button close = (Button) lockView.findViewById(R.id.app_lock_close);
        String label = BmsUtils.getAppLabel(this, packageName);
        AppPrefs prefs = AppPrefs.getInstance(this);
        String lockType = prefs.getString(getString(StringIds2.key_preference_lock_type), "");
        final View form;
        if (lockType.equals("Pattern")) {
            form = patternView;
            patternView.setVisibility(View.VISIBLE);
            lockView.findViewById(R.id.app_lock_form).setVisibility(View.GONE);
            if (!prefs.getBoolean(getString(StringIds2.key_setting_make_pattern_visible), true)) {
                patternView.linePaint.setColor(Color.TRANSPARENT);
            }
            patternView.setOnPatternListener(new PatternView.OnPatternListener() {
                @Override
                public void onPatternStart() {
                }

                @Override
                public void onPatternCleared() {
                }

                @Override
                public void onPatternCellAdded(List<PatternView.Cell> pattern) {
                }

                @Override
                public void onPatternDetected(List<PatternView.Cell> pattern) {
                    patternView.clearPattern();
                    onUnlockTry(BkavUtils.hashPatternList(pattern).equals(AppPreferences
                            .getInstance(AppLockService.this).getString("KEY_PATTERN_HASH", "")), packageName);
                }
            });
        } else if (lockType.equals("PIN")) {
            form = lockView.findViewById(R.id.app_lock_form);
            password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            unlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pin = password.getText().toString();
                    password.setText("");
                    onUnlockTry(pin.length() > 0 && BmsUtils.md5Hex(pin.getBytes()).equals(AppPreferences
                            .getInstance(AppLockService.this).getString("KEY_PIN_HASH", "")), packageName);
                }
            });
        } else {
            form = lockView.findViewById(R.id.app_lock_form);
            unlock.setOnClickListener(new PasswordCheckListener(this, password, packageName));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        if (AppLockDatabase.getInstance(this).getNote(packageName) == 1) {
            message.setText(getString(R.string.app_lock_fake_crash, label));
            form.setVisibility(View.GONE);
            message.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    form.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        } else {
            message.setText(getString(R.string.app_lock_locked, label));
        }
        FingerprintManager fingerprints = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getSystemService(FingerprintManager.class) : null;
        if (fingerprints != null && prefs.getBoolean(getString(StringIds2.key_setting_fingerprint), true)) {
            fingerprintHelper = new FingerprintHelper(this, fingerprints,
                    new FingerprintHelper.FingerprintCallback() {
                        @Override
                        public void onSuccess() {
                            onUnlockTry(true, packageName);
                        }

                        @Override
                        public void onFailure() {
                            onUnlockTry(false, packageName);
                        }
                    }, null);
            fingerprintHelper.startListening();
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.OPAQUE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lockView, params);
    }

    public void hideLockScreen() {
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
            fingerprintHelper = null;
        }
        if (lockView != null) {
            try {
                ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lockView = null;
        lockedPackage = null;
    }

    /**
     * BMSAccessibilityService answers this broadcast with the HOME action.
     */
    public void goHome() {
        hideLockScreen();
        sendBroadcast(new Intent("action_global_action").setPackage(getPackageName()));
    }
}
