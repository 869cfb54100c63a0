package unnamed;

import android.content.Intent;

/**
 * What the analytics service does for its helper MeasurementServiceHelper: stopSelfResult stops
 * the service if startId is its last start (true then), completeWakefulIntent releases the wake
 * lock that a wakeful intent holds.
 */
public interface MeasurementServiceCallbacks {
    boolean stopSelfResult(int startId);

    void completeWakefulIntent(Intent intent);
}
