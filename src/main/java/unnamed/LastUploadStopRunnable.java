package unnamed;

import android.content.Intent;

public final class LastUploadStopRunnable implements Runnable {

    public final j81 service;
    public final int startId;
    public final q31 logger;
    public final Intent intent;

    public LastUploadStopRunnable(j81 service, int startId, q31 logger, Intent intent) {
        this.service = service;
        this.startId = startId;
        this.logger = logger;
        this.intent = intent;
    }

    @Override
    public final void run() {
        j81 service = this.service;
        int startId = this.startId;
        q31 logger = this.logger;
        Intent intent = this.intent;
        // Logs and hands the intent to a() only when b(startId) returns true; any other start ID
        // leaves the intent untouched.
        if (((n81) service.a).b(startId)) {
            logger.n.a("Local AppMeasurementService processed last upload request. StartId", Integer.valueOf(startId));
            service.c().n.a("Completed wakeful intent.");
            ((n81) service.a).a(intent);
        }
    }
}
