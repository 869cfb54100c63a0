package unnamed;

import android.app.Activity;

/**
 * Task that reports the paused activity to the lifecycle handler.
 */
public final class ActivityPauseTask extends MeasurementClient.LifecycleTask
{
    public final MeasurementClient.LifecycleTaskOwner owner;
    public final Activity activity;

    public ActivityPauseTask(final MeasurementClient.LifecycleTaskOwner owner, final Activity activity)
    {
        owner.tasks.super(true);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void execute()
    {
        // Reaches the service through owner.tasks, so both must be non-null when a pause is
        // delivered.
        this.owner.tasks.service.onActivityPaused(new WeakActivityRef<Activity>(this.activity), this.timestamp);
    }
}
