package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Keeps the app's connectivity receiver registered for network changes (from Android 7 such
 * changes reach only receivers registered at run time).
 */
public class NetworkMonitor {
    public static NetworkMonitor instance;

    public BroadcastReceiver receiver;

    public synchronized void register(Context context, BroadcastReceiver newReceiver) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                BmsUtils.writeLog("LOG::NetworkMonitor::register()::" + e);
            }
        }
        receiver = newReceiver;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
