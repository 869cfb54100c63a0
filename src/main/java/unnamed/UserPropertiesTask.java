/*
 * Wraps one user-properties request as a lifecycle task of a MeasurementClient: execute forwards
 * the app id, origin and internal flag with the callback to the client's service, and cancel
 * answers the callback with null instead.
 */
package unnamed;

public final class UserPropertiesTask extends MeasurementClient.LifecycleTask {
    public final String appId;
    public final String origin;
    public final boolean includeInternal;
    public final BundleResultWaiter callback;
    public final MeasurementClient tasks;

    public UserPropertiesTask(MeasurementClient tasks, String appId, String origin, boolean includeInternal, BundleResultWaiter callback) {
        // The qualified super call is required because LifecycleTask is an inner class of
        // MeasurementClient; the argument true is passed on as given.
        tasks.super(true);
        this.tasks = tasks;
        this.appId = appId;
        this.origin = origin;
        this.includeInternal = includeInternal;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        this.tasks.service.getUserProperties(this.appId, this.origin, this.includeInternal, this.callback);
    }

    @Override
    public final void cancel() {
        this.callback.onResultReceived(null);
    }
}
