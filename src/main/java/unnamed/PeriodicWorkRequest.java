package unnamed;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

/**
 * A worker run again every interval; hands on to androidx.work.PeriodicWorkRequest.
 */
public class PeriodicWorkRequest {
    public final String workerName;
    public final androidx.work.PeriodicWorkRequest request;

    public PeriodicWorkRequest(String workerName, androidx.work.PeriodicWorkRequest request) {
        this.workerName = workerName;
        this.request = request;
    }

    public static final class Builder {
        public final WorkSpec mWorkSpec = new WorkSpec();
        public final Class<? extends ListenableWorker> workerClass;
        public final long repeatInterval;
        public final TimeUnit repeatIntervalUnit;

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval,
                TimeUnit repeatIntervalUnit) {
            this.workerClass = workerClass;
            this.repeatInterval = repeatInterval;
            this.repeatIntervalUnit = repeatIntervalUnit;
        }

        public PeriodicWorkRequest build() {
            androidx.work.PeriodicWorkRequest.Builder builder = new androidx.work.PeriodicWorkRequest.Builder(
                    workerClass, repeatInterval, repeatIntervalUnit);
            if (mWorkSpec.constraints != null) {
                builder.setConstraints(mWorkSpec.constraints.toWorkConstraints());
            }
            return new PeriodicWorkRequest(workerClass.getName(), builder.build());
        }
    }

    /**
     * What the request is to run under.
     */
    public static final class WorkSpec {
        public Constraints constraints;
    }
}
