package unnamed;

import android.app.Activity;

/**
 * Task that reports the paused activity to the lifecycle handler.
 */
public final class ActivityPauseTask extends LifecycleTask
{
    public final LifecycleTaskOwner owner;
    public final Activity activity;

    public ActivityPauseTask(final LifecycleTaskOwner owner, final Activity activity)
    {
        super(true);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void handlePause()
    {
        // Reaches the handler through owner.lifecycleTasks, so both must be non-null when a pause
        // is delivered.
        this.owner.lifecycleTasks.handler.onActivityPaused(new WeakActivityRef<Activity>(this.activity), this.lifecycleContext);
    }
}
