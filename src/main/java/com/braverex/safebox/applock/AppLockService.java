package com.braverex.safebox.applock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bms.main.R;

import unnamed.AppLockDatabase;
import unnamed.PasswordCheckListener;

/**
 * The app lock. BMSAccessibilityService hands it every app that comes to the front; an app in
 * AppLockDatabase gets the lock screen laid over it until the account password is typed. An app
 * whose lock note is 1 shows a fake crash message first, and the password form only after a long
 * press on it. Leaving an unlocked app locks it again.
 */
public class AppLockService extends Service {
    public static AppLockService instance;
    public static Context appContext;

    public int wrongPasswordCount = 0;
    public boolean running = true;
    /** The locked app let through by the password, until another app comes to the front. */
    public String unlockedPackage;
    public String lockedPackage;
    public View lockView;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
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
        if (running && unlockedPackage == null
                && AppLockDatabase.getInstance(this).isLocked(packageName)) {
            showLockScreen(packageName);
        } else if (!packageName.equals(lockedPackage)) {
            hideLockScreen();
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
        service.hideLockScreen();
    }

    public void onPasswordRejected(String expected) {
        wrongPasswordCount++;
    }

    public void showLockScreen(String packageName) {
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
        final TextView message = (TextView) lockView.findViewById(R.id.app_lock_message);
        final EditText password = (EditText) lockView.findViewById(R.id.app_lock_password);
        final Button unlock = (Button) lockView.findViewById(R.id.app_lock_unlock);
        Button close = (Button) lockView.findViewById(R.id.app_lock_close);
        String label = packageName;
        try {
            PackageManager pm = getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        unlock.setOnClickListener(new PasswordCheckListener(this, password, packageName));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        if (AppLockDatabase.getInstance(this).getNote(packageName) == 1) {
            message.setText(getString(R.string.app_lock_fake_crash, label));
            password.setVisibility(View.GONE);
            unlock.setVisibility(View.GONE);
            message.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    password.setVisibility(View.VISIBLE);
                    unlock.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        } else {
            message.setText(getString(R.string.app_lock_locked, label));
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
