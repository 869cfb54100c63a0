/*
 * Builds executors with exactly one worker thread, which exits after 60 idle seconds and whose
 * pool settings callers cannot change later.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {
    public ExecutorFactory(LoggerConfig access) {
    }

    public final ExecutorService createSingleThreadExecutor(ThreadFactory factory, int priority) {
        // With one worker and an unbounded LinkedBlockingQueue, tasks run one at a time in
        // submission order, and the queue never fills up.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        // The unconfigurable wrapper keeps callers from casting back to ThreadPoolExecutor to
        // change the pool size or the timeout.
        return Executors.unconfigurableExecutorService(executor);
    }

}
