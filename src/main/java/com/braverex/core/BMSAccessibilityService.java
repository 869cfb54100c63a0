/*
 * Forwards accessibility events into the app: each window-state change goes to the app lock
 * handler, and a foreground-app check is queued on the application's thread pool. A broadcast
 * receiver for "action_global_action" lets other parts of the app ask the service to press Home
 * through performGlobalAction. onServiceConnected sets a "started" flag in default shared
 * preferences, starts the app lock service if an instance exists and registers the receiver.
 * onInterrupt clears that flag and stops the lock service, and onDestroy unregisters the receiver
 * and stops it.
 */
package com.braverex.core;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import com.braverex.safebox.applock.AppLockService;

import unnamed.BmsUtils;
import unnamed.StringUtils;

public class BMSAccessibilityService extends AccessibilityService {
    /**
     * Set and registered in onServiceConnected, or on the first event if still null; onDestroy
     * unregisters it only when non-null.
     */
    public EventActionListener eventListener;

    public void doGlobalAction(int action) {
        performGlobalAction(action);
    }

    /**
     * The intent's contents are ignored: any broadcast that matches the filter presses Home.
     */
    public class EventActionListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            doGlobalAction(GLOBAL_ACTION_HOME);

        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            // Covers events that arrive while the field is still null, so Home requests can be
            // received from then on.
            if (eventListener == null) {
                eventListener = new EventActionListener();
                IntentFilter filter = new IntentFilter();
                filter.addAction("action_global_action");
                // Not exported: below 33, only senders holding the app's own signature permission reach it.
                if (Build.VERSION.SDK_INT >= 33) registerReceiver(eventListener, filter, RECEIVER_NOT_EXPORTED);
                else registerReceiver(eventListener, filter, getPackageName() + ".permission.GLOBAL_ACTION", null);
            }

            // Only window-state changes, such as a new activity or dialog coming to the front, are
            // acted on; all other event types are ignored.
            if (event != null && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                AppLockService.handleEvent(getApplicationContext(), event);

                ((BkavApplication) getApplication()).getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        BmsUtils.checkForegroundApp(getApplicationContext());
                    }
                });
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so one bad event doesn't end event handling.
            StringUtils.logException(e,
                    StringUtils.newBuilder("LOG::BMSAccessibilityService::onAccessibilityEvent()::Exception::"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (eventListener != null) {
            unregisterReceiver(eventListener);
        }

        AppLockService appLockService = AppLockService.instance;
        if (appLockService != null) {
            appLockService.stop();
        }
    }

    @Override
    public void onInterrupt() {
        BmsUtils.writeLog("LOG::BMSAccessibilityService::onInterrupt()");

        // Other code can read this key to tell whether the service is connected; it is set back to
        // true in onServiceConnected.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("BMS_ACCESSIBILITY_STARTED", false);
        editor.apply();

        AppLockService appLockService = AppLockService.instance;
        if (appLockService != null) {
            appLockService.stop();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onServiceConnected() {
        BmsUtils.writeLog("LOG::BMSAccessibilityService::onServiceConnected()");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("BMS_ACCESSIBILITY_STARTED", true);
        editor.apply();

        // The instance is null when the app lock service isn't running; in that case nothing is
        // started.
        AppLockService appLockService = AppLockService.instance;
        if (appLockService != null) {
            appLockService.start();
        }
        eventListener = new EventActionListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_global_action");

        if (eventListener != null) {
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(eventListener, filter, RECEIVER_NOT_EXPORTED);
            else registerReceiver(eventListener, filter, getPackageName() + ".permission.GLOBAL_ACTION", null);
        }
    }
}
