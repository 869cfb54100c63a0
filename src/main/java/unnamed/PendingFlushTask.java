/*
 * Runnable that, off the main thread, clears the scheduler's pending time and flushes only when a
 * time was pending; on the main thread it hands itself to the queue's error reporter to run on the
 * worker instead.
 */
package unnamed;

import android.os.Looper;

import java.util.Objects;

public final class PendingFlushTask implements Runnable {
    public final FlushScheduler scheduler;
    public final TaskQueue       queue;

    public PendingFlushTask(FlushScheduler scheduler, TaskQueue paramTaskQueue) {
        this.scheduler = scheduler;
        this.queue = paramTaskQueue;
    }

    @Override
    public final void run() {
        this.queue.prepare();
        if (Looper.getMainLooper().isCurrentThread()) {
            // Re-post this task to the worker thread instead of running it here
            ErrorReporter localErrorReporter = this.queue.getReporter();
            localErrorReporter.checkInitialized();
            Objects.requireNonNull(this);
            localErrorReporter.runOnWorker(new ExceptionReport(localErrorReporter, this, "Task exception on worker thread"));
        } else {
            int i = 0;
            // The pending time is read and zeroed before flush is called, so a second run with no
            // new pending time does nothing; for example pendingTime 500 gives one flush, and the
            // next run sees 0 and skips it.
            if (this.scheduler.pendingTime != 0L) {
                i = 1;
            }
            this.scheduler.pendingTime = 0L;
            if (i != 0) {
                this.scheduler.flush();
            }
        }
    }
}
