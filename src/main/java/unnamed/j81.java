package unnamed;

import android.content.Context;

/**
 * Helper of the analytics service a: it keeps the service and its logger c().
 */
public final class j81<T extends Context & n81> {
    public final T a;
    public final q31 logger;

    public j81(T a, q31 logger) {
        this.a = a;
        this.logger = logger;
    }

    public q31 c() {
        return logger;
    }
}
