package com.braverex.mobile.bms.batman.operating;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.braverex.mobile.bms.batman.common.AntiTheftPreferencesManager;

/**
 * Device administrator of the anti-theft: lets it lock the screen and wipe the phone, and keeps
 * the app from being uninstalled while active. Its state is mirrored in the "DeviceAdmin" flag.
 */
public class BkavDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        AntiTheftPreferencesManager.getInstance(context).setEnableFeature("DeviceAdmin", true);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        AntiTheftPreferencesManager.getInstance(context).setEnableFeature("DeviceAdmin", false);
    }
}
