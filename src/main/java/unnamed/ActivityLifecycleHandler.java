package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * The analytics service as MeasurementClient's tasks call it. Times are those the tasks were made
 * (since boot, or wall clock for events); answers come back through a BundleCallback.
 */
public interface ActivityLifecycleHandler {
    void onActivityCreated(WeakActivityRef<Activity> activity, Bundle savedState, long timestamp);

    void onActivityPaused(WeakActivityRef<Activity> activity, long timestamp);

    void beginAdUnitExposure(String adUnitId, long timestamp);

    void getGmpAppId(BundleCallback receiver);

    void getUserProperties(String appId, String origin, boolean includeInternal, BundleCallback receiver);

    void logEvent(String name, String origin, Bundle params, boolean persistEvent, boolean sendAlways,
                  long timestamp);
}
