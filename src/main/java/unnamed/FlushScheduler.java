package unnamed;

/**
 * A flush that waits to run: pendingTime is when it was asked for (0: none pending). A
 * PendingFlushTask clears it and flushes once.
 */
public abstract class FlushScheduler {
    public volatile long pendingTime;

    public abstract void flush();
}
