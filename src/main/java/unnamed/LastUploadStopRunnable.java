package unnamed;

import android.content.Intent;

public final class LastUploadStopRunnable implements Runnable {

    public final MeasurementServiceHelper<?> service;
    public final int startId;
    public final MeasurementLog logger;
    public final Intent intent;

    public LastUploadStopRunnable(MeasurementServiceHelper<?> service, int startId, MeasurementLog logger,
            Intent intent) {
        this.service = service;
        this.startId = startId;
        this.logger = logger;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Logs and hands the intent to completeWakefulIntent() only when stopSelfResult(startId)
        // returns true; any other start ID leaves the intent untouched.
        if (service.service.stopSelfResult(startId)) {
            logger.verbose.log("Local AppMeasurementService processed last upload request. StartId", startId);
            service.getLogger().verbose.log("Completed wakeful intent.");
            service.service.completeWakefulIntent(intent);
        }
    }
}
