/*
 * Each get() call builds a new single-thread ExecutorService rather than returning a cached one.
 * Every caller therefore gets its own worker thread, while INSTANCE holds no state.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SingleThreadExecutorProvider implements Provider2 {
    public static final SingleThreadExecutorProvider INSTANCE = new SingleThreadExecutorProvider();

    @Override
    public Object get() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
        return executor;
    }
}
