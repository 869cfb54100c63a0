package unnamed;

public final class GmpAppIdTask extends LifecycleTasks.LifecycleTask {
    public final LifecycleTasks tasks;
    public final BundleResultWaiter resultWaiter;

    public GmpAppIdTask(LifecycleTasks lifecycleTasks, BundleResultWaiter bundleResultWaiter) {
        lifecycleTasks.super(true);
        this.tasks = lifecycleTasks;
        this.resultWaiter = bundleResultWaiter;
    }

    @Override
    public final void run() {
        this.tasks.measurementService.getGmpAppId(this.resultWaiter);
    }

    @Override
    public final void cancel() {
        this.resultWaiter.onResultReceived(null);
    }
}
