package unnamed;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The apps used in a time span, one record per foreground session (from the moment an app came to
 * the foreground to the moment it left it), read from the platform's usage events. A session still
 * open at the end of the span ends there.
 */
public class UsageQuery {

    public List<UsageRecord> query(long startTime, long endTime, Context context) {
        List<UsageRecord> records = new ArrayList<>();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return records;
        }
        UsageEvents events = manager.queryEvents(startTime, endTime);
        HashMap<String, Long> openSince = new HashMap<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                if (!openSince.containsKey(pkg)) {
                    openSince.put(pkg, event.getTimeStamp());
                }
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && openSince.containsKey(pkg)) {
                records.add(session(context, pkg, openSince.remove(pkg), event.getTimeStamp()));
            }
        }
        for (String pkg : openSince.keySet()) {
            records.add(session(context, pkg, openSince.get(pkg), Math.max(openSince.get(pkg), endTime)));
        }
        return records;
    }

    public static UsageRecord session(Context context, String packageName, long start, long end) {
        UsageRecord record = new UsageRecord(packageName + "@" + start, String.valueOf(android.os.Process.myUid()),
                1, end - start, start, end, 0, null, null, null, true);
        record.packageName = packageName;
        return record;
    }
}
