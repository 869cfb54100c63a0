package unnamed;

import android.content.Context;
import android.net.TrafficStats;

/**
 * Runs on every connectivity change. The traffic each firewalled app made since the last change
 * is added to the network that was active until now (2 Wi-Fi, 3 mobile; 1 is neither or both and
 * counts nowhere), then the new network is remembered.
 */
public class NetworkStateTask implements Runnable {
    public final Context context;
    public final int network;

    public NetworkStateTask(Context context, int network) {
        this.context = context;
        this.network = network;
    }

    @Override
    public void run() {
        AppPreferences prefs = AppPreferences.getInstance(context);
        int previous = prefs.getInt("current_network_type", 1);
        try {
            FirewallDatabase db = FirewallDatabase.getInstance(context);
            for (FirewallRule rule : db.getRules()) {
                long tx = TrafficStats.getUidTxBytes(rule.uid);
                long rx = TrafficStats.getUidRxBytes(rule.uid);
                long used = Math.max(0, tx - rule.lastTxBytes) + Math.max(0, rx - rule.lastRxBytes);
                if (previous == 2) {
                    rule.wifiBytes += used;
                } else if (previous == 3) {
                    rule.mobileBytes += used;
                }
                rule.lastTxBytes = tx;
                rule.lastRxBytes = rx;
                db.updateRule(rule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs.putInt("current_network_type", network);
    }
}
