package unnamed;

import androidx.work.ExistingPeriodicWorkPolicy;

/**
 * Schedules the app's periodic workers; hands on to androidx.work.WorkManager.
 */
public class WorkManager {
    public final androidx.work.WorkManager workManager;

    public WorkManager(androidx.work.WorkManager workManager) {
        this.workManager = workManager;
    }

    /**
     * Enqueued as unique work named after the worker and kept if already scheduled: AutoProtect
     * enqueues on every start, and each start would otherwise add another copy of the worker.
     */
    public void enqueue(PeriodicWorkRequest request) {
        workManager.enqueueUniquePeriodicWork(request.workerName, ExistingPeriodicWorkPolicy.KEEP,
                request.request);
    }
}
