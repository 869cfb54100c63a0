package unnamed;

/**
 * Firewall entry of one app: its uid, the traffic counters seen at the last network change, the
 * bytes counted on Wi-Fi and on mobile data since, and whether each network is blocked for it.
 */
public class FirewallRule {
    public int uid;
    public long lastTxBytes;
    public long lastRxBytes;
    public long wifiBytes;
    public long mobileBytes;
    public int blockWifi;
    public int blockMobile;
    public String packageName;
    public int status;

    public FirewallRule(int uid, long lastTxBytes, long lastRxBytes, long wifiBytes, long mobileBytes,
                        int blockWifi, int blockMobile, String packageName, int status) {
        this.uid = uid;
        this.lastTxBytes = lastTxBytes;
        this.lastRxBytes = lastRxBytes;
        this.wifiBytes = wifiBytes;
        this.mobileBytes = mobileBytes;
        this.blockWifi = blockWifi;
        this.blockMobile = blockMobile;
        this.packageName = packageName;
        this.status = status;
    }
}
