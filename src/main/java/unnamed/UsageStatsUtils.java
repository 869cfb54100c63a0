package unnamed;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * App usage over the last seven days, one entry per package (empty without usage access).
 */
public class UsageStatsUtils {

    public static List<UsageStats> getUsageStats(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        return new ArrayList<UsageStats>(manager.queryAndAggregateUsageStats(
                now - 604800000L, now).values());
    }
}
