package unnamed;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Mobile data used by each installed app: the privacy scan's data row counts the apps, and
 * PrivacyActivity lists them. From API 23 the totals come from NetworkStatsManager (mobile
 * network only, which needs usage access); before that from TrafficStats.
 */
public class DataUsageManager {
    public static DataUsageManager instance;
    public final Context context;

    public DataUsageManager(Context context) {
        this.context = context;
    }

    public static synchronized DataUsageManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataUsageManager(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<DataUsageEntry> getAppDataUsageList() {
        SparseArray<long[]> usage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? queryMobileUsage() : null;
        ArrayList<DataUsageEntry> list = new ArrayList<DataUsageEntry>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            DataUsageEntry entry = new DataUsageEntry();
            entry.packageName = app.packageName;
            if (usage != null) {
                long[] bytes = usage.get(app.uid);
                if (bytes != null) {
                    entry.downloadBytes = bytes[0];
                    entry.uploadBytes = bytes[1];
                }
            } else {
                entry.downloadBytes = Math.max(0, TrafficStats.getUidRxBytes(app.uid));
                entry.uploadBytes = Math.max(0, TrafficStats.getUidTxBytes(app.uid));
            }
            list.add(entry);
        }
        return list;
    }

    /**
     * The number of apps that have sent or received data.
     */
    public int getAppCount() {
        int count = 0;
        for (DataUsageEntry entry : getAppDataUsageList()) {
            if (entry.downloadBytes > 0 || entry.uploadBytes > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Received and sent bytes on the mobile network from time 0 to now, by uid; empty
     * when usage access is not granted.
     */
    public final SparseArray<long[]> queryMobileUsage() {
        SparseArray<long[]> usage = new SparseArray<long[]>();
        NetworkStats stats = null;
        try {
            NetworkStatsManager manager = (NetworkStatsManager) context
                    .getSystemService(Context.NETWORK_STATS_SERVICE);
            stats = manager.querySummary(ConnectivityManager.TYPE_MOBILE, null, 0,
                    System.currentTimeMillis());
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                long[] bytes = usage.get(bucket.getUid());
                if (bytes == null) {
                    bytes = new long[2];
                    usage.put(bucket.getUid(), bytes);
                }
                bytes[0] += bucket.getRxBytes();
                bytes[1] += bucket.getTxBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stats != null) {
                stats.close();
            }
        }
        return usage;
    }
}
