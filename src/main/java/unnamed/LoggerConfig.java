package unnamed;

/**
 * Settings handed to the executor factories (SingleThreadPool, ExecutorFactory); they read none yet,
 * and SharedSettings passes null.
 */
public final class LoggerConfig {
}
