/*
 * Lifecycle task that asks the client's service for the GMP app id and sends the answer to the
 * result waiter; cancelling hands the waiter null instead.
 */
package unnamed;

public final class GmpAppIdTask extends MeasurementClient.LifecycleTask {
    public final MeasurementClient tasks;
    public final BundleResultWaiter resultWaiter;

    public GmpAppIdTask(MeasurementClient lifecycleTasks, BundleResultWaiter bundleResultWaiter) {
        lifecycleTasks.super(true);
        this.tasks = lifecycleTasks;
        this.resultWaiter = bundleResultWaiter;
    }

    @Override
    public final void execute() {
        this.tasks.service.getGmpAppId(this.resultWaiter);
    }

    @Override
    public final void cancel() {
        // Completing with null on cancel keeps anything blocked on the waiter from waiting for a
        // result that will not come.
        this.resultWaiter.onResultReceived(null);
    }
}
