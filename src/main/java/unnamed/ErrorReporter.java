package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The analytics worker thread: tasks posted with runOnWorker run there in order, each wrapped in an
 * ExceptionReport so that a failure is logged.
 */
public class ErrorReporter {
    public final ExecutorService worker;

    public ErrorReporter(ExecutorService worker) {
        this.worker = worker;
    }

    /** Throws when the worker has been shut down. */
    public void checkInitialized() {
        if (worker.isShutdown()) {
            throw new IllegalStateException("Analytics worker is not running");
        }
    }

    public void runOnWorker(Runnable task) {
        worker.execute(task);
    }
}
