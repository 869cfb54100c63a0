package unnamed;

/**
 * Where analytics work runs: prepare() before a task uses it, and the reporter that owns its worker
 * thread.
 */
public interface TaskQueue {
    void prepare();

    ErrorReporter getReporter();
}
