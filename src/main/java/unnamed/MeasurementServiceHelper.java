package unnamed;

import android.content.Context;

/**
 * Helper of the analytics service: it keeps the service and its logger.
 */
public final class MeasurementServiceHelper<T extends Context & MeasurementServiceCallbacks> {
    public final T service;
    public final MeasurementLog logger;

    public MeasurementServiceHelper(T service, MeasurementLog logger) {
        this.service = service;
        this.logger = logger;
    }

    public MeasurementLog getLogger() {
        return logger;
    }
}
