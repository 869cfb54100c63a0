package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

/**
 * Screen state, registered by BkavApplication: the screen going off ends the unlocked session
 * (LoginOk), and the first screen-on or unlock after it runs the screen-on work
 * (PeformActionWhenScreenOnService).
 */
public class ManualScreenOnReceiver extends BroadcastReceiver {
    public static boolean screenOnHandled;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppPreferences.getInstance(context).putInt("LoginOk", 0);
            screenOnHandled = false;
        } else if ((Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action))
                && !screenOnHandled) {
            screenOnHandled = true;
            try {
                context.startService(new Intent(context, PeformActionWhenScreenOnService.class));
            } catch (IllegalStateException e) {
                // Android 8+ refuses to start a service while the app is in the background.
                BmsUtils.writeLog("LOG::ManualScreenOnReceiver::onReceive()::" + e);
            }
        }
    }
}
