package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import bms.main.R;

import com.braverex.security.SecurityWarningActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Counts the phone settings that SecurityWarningActivity warns about (each count is 0 or 1), for
 * the privacy scan's total and the security notification of the network timer.
 */
public class SecurityNotifier {
    public final Context context;

    public SecurityNotifier(Context context) {
        this.context = context;
    }

    /**
     * 1 when apps from unknown sources may be installed, the way SMS trojans come in.
     */
    @SuppressWarnings("deprecation")
    public int getSmsCount() {
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1 ? 1 : 0;
    }

    /**
     * 1 when the phone is on a Wi-Fi network without a password that the user has not marked as
     * trusted (TRUST_WIFI_LIST, written by SecurityWarningActivity).
     */
    @SuppressWarnings("deprecation")
    public int getReceiverCount() {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null || info.getNetworkId() == -1) {
                return 0;
            }
            String ssid = info.getSSID().replace("\"", "");
            List<String> trusted = Arrays.asList(AppPreferences.getInstance(context)
                    .getString("TRUST_WIFI_LIST", "").split("@@"));
            List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
            if (trusted.contains(ssid) || networks == null) {
                return 0;
            }
            for (WifiConfiguration network : networks) {
                if (network.networkId == info.getNetworkId()) {
                    return network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
                            && network.wepKeys[0] == null ? 1 : 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 1 when USB debugging is on.
     */
    public int getContentObserverCount() {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) == 1 ? 1 : 0;
    }

    /**
     * Posts a notification that opens SecurityWarningActivity, when there is anything to warn
     * about.
     */
    public void show() {
        int count = getSmsCount() + getReceiverCount() + getContentObserverCount();
        if (count == 0) {
            return;
        }
        Intent intent = new Intent(context, SecurityWarningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        BmsUtils.createDefaultChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "bms_notification_channel_01")
                .setSmallIcon(R.drawable.ic_notify_small)
                .setContentTitle(context.getString(R.string.title))
                .setContentText(context.getString(R.string.security_warning_title) + " (" + count + ")")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(20122, builder.build());
    }
}
