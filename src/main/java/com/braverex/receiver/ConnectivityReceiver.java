/*
 * On each connectivity broadcast with an active or connecting network, compares stored timestamps
 * with the current time to decide whether to start the periodic network processor and which mode
 * flag to set, checks the licence, and retries a failed weekly backup. Whatever the connection
 * state, it then turns the Wi-Fi and mobile states into a single network code and queues a
 * NetworkStateTask on the application's executor. The timestamps live in AppPreferences under
 * "OlderTime" and "OlderDayTime"; the static fields keep the values read on the most recent
 * connected broadcast.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.braverex.core.BkavApplication;
import com.braverex.core.NetworkTimerJob;
import com.braverex.core.NetworkTimerProcessor;
import com.braverex.license.BuyBMSActivity;

import unnamed.AppPreferences;
import unnamed.BackupManager2;
import unnamed.BackupPreferences;
import unnamed.NetworkStateTask;
import unnamed.PreferenceEditor;

/**
 * @Scope: Một broadcast receiver khi thay đổi qua lại giữa hai trạng thái connected and disconnected
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every connected broadcast; the elapsed values are measured from these stored
     * times.
     */
    public static long lastNetworkTime;
    public static long networkTimeElapsed;
    public static long lastDayTime;
    public static long dayTimeElapsed;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        PreferenceEditor editor = AppPreferences.getInstance(context);
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            /**
             * Chạy 12hour network để kiểm tra các tác vụ mạng
             */
            lastNetworkTime = editor.getLong("OlderTime", 0);
            networkTimeElapsed = System.currentTimeMillis() - lastNetworkTime;

            lastDayTime = editor.getLong("OlderDayTime", 0);
            dayTimeElapsed = System.currentTimeMillis() - lastDayTime;

            // Chay one day
            if (dayTimeElapsed > 86400000) {
                editor.putBoolean("runDayInterval", true);
                editor.putLong("OlderDayTime", System.currentTimeMillis());
            } else {
                editor.putBoolean("runDayInterval", false);
            }

            // 43200000 ms is 12 hours and 21600000 ms is 6 hours: 13 hours elapsed starts a full
            // run with pushTasksShortTimer false, 8 hours starts a run with it true, and 3 hours
            // starts nothing and leaves OlderTime unchanged.
            if (networkTimeElapsed > 43200000) {
                editor.putBoolean("pushTasksShortTimer", false);
                editor.putLong("OlderTime", System.currentTimeMillis());
                // startService can throw IllegalStateException when background service starts are
                // not allowed, in which case the work is enqueued as a NetworkTimerJob instead.
                try {
                    // task tinh toan logic thi de trong background
                    context.startService(new Intent(context,
                            NetworkTimerProcessor.class));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // Nếu chạy service bị lỗi thì dùng Jobscheduler
                    NetworkTimerJob.enqueue(context, new Intent(context, NetworkTimerJob.class));
                }

            } else if (networkTimeElapsed > 21600000) // 6 hour
            {
                editor.putBoolean("pushTasksShortTimer", true);
                editor.putLong("OlderTime", System.currentTimeMillis());
                try {
                    context.startService(new Intent(context,
                            NetworkTimerProcessor.class));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // Nếu chạy service bị lỗi thì dùng Jobscheduler
                    NetworkTimerJob.enqueue(context, new Intent(context, NetworkTimerJob.class));
                }
            }

            // The licence is checked on every connected broadcast, whatever the timers decided.
            BuyBMSActivity.checkLicense(context);

            // Co ket noi mang thi xet ngay co backup hay chua
            if (BackupPreferences.getInstance(context).getBoolean("weekly_backup_is_sucesss", true) == false
                    && BackupPreferences.getInstance(context).getInt(
                            "weekly_backup_count_fail", 0) < 4) {
                // Lúc này là thời điểm kiểm tra và Backup
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    BackupPreferences.getInstance(context).putBoolean(
                            "SaveFileInSDCARD", true);
                    BackupPreferences.getInstance(context).setWeeklyBackupSuccess(true);
                    BackupManager2 backUpManager = new BackupManager2(context);
                    backUpManager.performBackup(false);
                }
            }
        }

        // This part runs for connected and disconnected broadcasts alike; a null NetworkInfo for
        // either type makes isConnected throw, and the catch then skips the state task.
        try {
            NetworkInfo wifInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean wifiConnected = wifInfo.isConnected();
            boolean mobileConnected = mobileInfo.isConnected();
            int currentNetwork = 1;

            // The code is 3 for mobile only, 2 for Wi-Fi only, and 1 when both or neither are
            // connected.
            if (!wifiConnected && mobileConnected) {
                currentNetwork = 3;
            } else if (wifiConnected && !mobileConnected) {
                currentNetwork = 2;
            } else {
                currentNetwork = 1;
            }

            BkavApplication bkavApp = (BkavApplication) context.getApplicationContext();
            // The network code is handed to NetworkStateTask on the application's executor rather
            // than handled inside this receiver.
            bkavApp.getExecutor().execute(new NetworkStateTask(context, currentNetwork));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
