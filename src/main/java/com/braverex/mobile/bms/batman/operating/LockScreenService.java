package com.braverex.mobile.bms.batman.operating;

import android.app.IntentService;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

import unnamed.AppPreferences;

/**
 * Keeps a remotely locked phone locked: while the "Unlocked" flag is false, RELOCK_SCREEN locks the
 * screen again through the device administrator.
 */
public class LockScreenService extends IntentService {
    public static final Logger LOGGER = LoggerFactory.getLogger("LockScreenService");

    public static final String ACTION_RELOCK_SCREEN = "com.braverex.mobile.bms.batman.action.RELOCK_SCREEN";

    public LockScreenService() {
        super("LockScreenService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_RELOCK_SCREEN.equals(intent.getAction())) {
            return;
        }
        if (AppPreferences.getInstance(this).isUnlocked(true)) {
            return;
        }
        LOGGER.info("Relock screen");
        lockNow(this);
    }

    /**
     * Locks the screen; false when this app is not an active device administrator.
     */
    public static boolean lockNow(android.content.Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, BkavDeviceAdminReceiver.class);
        if (dpm == null || !dpm.isAdminActive(admin)) {
            LOGGER.warn("Device admin is not active, cannot lock.");
            return false;
        }
        dpm.lockNow();
        return true;
    }
}
