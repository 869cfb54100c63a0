/*
 * Turns a scheduled broadcast into a background scan with scan type 1. It first tries to start
 * ScanService under a wake lock, and if that start throws it enqueues JobScanService instead. The
 * service intent is kept in a static field so completeWakefulScan can later release the wake lock
 * tied to it.
 */
package com.braverex.antivirus.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.braverex.antivirus.JobScanService;
import com.braverex.antivirus.ScanService;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class ScheduleScanReceiver extends WakefulBroadcastReceiver {
    /**
     * Holds the last intent passed to startWakefulService; completeWakefulScan needs this same
     * intent to release its wake lock.
     */
    public static Intent wakefulIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppPreferences.getInstance(context).isBuildLog(false)) {
            BmsUtils.writeLog("LOG::ScheduleScanReceiver::onReceive()");
        }

        Intent serviceIntent = new Intent(context, ScanService.class);
        serviceIntent.putExtra("code_background_scan_type", 1);
        wakefulIntent = serviceIntent;
        try {
            // Start the service, keeping the device awake while it is launching.
            WakefulBroadcastReceiver.startWakefulService(context, serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ComponentName comp = new ComponentName(context.getPackageName(),
                        JobScanService.class.getName());


                // The fallback reuses the received broadcast intent, retargeted at JobScanService
                // and carrying the same scan type.
                intent.putExtra("code_background_scan_type", 1);
                intent = intent.setComponent(comp);
                JobScanService.enqueue(context, intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if no broadcast has been received yet in this process.
     */
    public static void completeWakefulScan() {
        if (wakefulIntent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(wakefulIntent);
        }
    }
}
