package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * The app's side of the analytics service: each call to the service is a LifecycleTask, stamped
 * with the time it was made, which may run later on another thread.
 */
public class MeasurementClient {
    public final ActivityLifecycleHandler service;

    public MeasurementClient(ActivityLifecycleHandler service) {
        this.service = service;
    }

    /**
     * One call to the service. run() makes it; a call that fails is logged when logFailure is set,
     * and the task is cancelled so that whoever waits on it gets an empty answer.
     */
    public abstract class LifecycleTask implements Runnable {
        /** Wall-clock time the task was made. */
        public final long taskTimestamp = System.currentTimeMillis();
        /** Time since boot when the task was made. */
        public final long timestamp = SystemClock.elapsedRealtime();
        public final boolean logFailure;

        public LifecycleTask(boolean logFailure) {
            this.logFailure = logFailure;
        }

        public abstract void execute();

        /** Called instead of a finished execute(); tasks that answer a waiter override it. */
        public void cancel() {
            // nothing waits on a task that only reports
        }

        @Override
        public void run() {
            try {
                execute();
            } catch (RuntimeException e) {
                if (logFailure) {
                    Log.w("MeasurementClient", "Analytics call failed", e);
                }
                cancel();
            }
        }
    }

    /** The activity callbacks of the client; their tasks reach the service through tasks. */
    public class LifecycleTaskOwner {
        public final MeasurementClient tasks = MeasurementClient.this;
    }
}
