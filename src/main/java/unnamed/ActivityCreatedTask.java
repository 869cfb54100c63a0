/*
 * Task that, when executed, sends an activity-created event to an ActivityLifecycleHandler. The
 * activity is wrapped in a WeakActivityRef and passed along with the saved-state bundle and the
 * timestamp field inherited from LifecycleTask.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedTask extends MeasurementClient.LifecycleTask {
    public final MeasurementClient.LifecycleTaskOwner host;
    public final Activity activity;
    public final Bundle savedState;

    public ActivityCreatedTask(MeasurementClient.LifecycleTaskOwner host, Activity activity, Bundle savedState) {
        // LifecycleTask is an inner class of MeasurementClient, so it needs the owning client
        host.tasks.super(true);
        this.host = host;
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public final void execute() {
        // The handler is looked up through host.tasks.service when execute runs, not when the task
        // is constructed.
        ActivityLifecycleHandler activityLifecycleHandler = this.host.tasks.service;
        Activity activity = this.activity;
        Bundle bundle = this.savedState;
        activityLifecycleHandler.onActivityCreated(new WeakActivityRef<>(activity), bundle, this.timestamp);
    }
}
