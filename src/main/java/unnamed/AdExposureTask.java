package unnamed;

public final class AdExposureTask extends MeasurementClient.LifecycleTask {

	public final String adUnitId;

	public final MeasurementClient owner;

	public AdExposureTask(MeasurementClient measurementClient, String adUnitId) {
		// A qualified superclass constructor call that binds the task to measurementClient as the
		// enclosing LifecycleTask instance.
		measurementClient.super(true);
		owner = measurementClient;
		this.adUnitId = adUnitId;
	}

	@Override
	public final void execute() {
		// timestamp is inherited from LifecycleTask.
		owner.service.beginAdUnitExposure(adUnitId, timestamp);
	}
}
