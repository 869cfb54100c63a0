package unnamed;

import java.util.ArrayList;

/**
 * WorkerThread hands a batch of entries to a BatchProcessor and then
 * resets the given ProgressTracker.
 */
public class WorkerThread extends Thread {

    public final BatchProcessor processor;

    public final ArrayList entries;

    public final ProgressTracker callback;

    public final String label;

    /**
     * Constructs a WorkerThread.
     *
     * @param processor The processor that handles the entries.
     * @param threadName The name to assign to this thread.
     * @param entries The entries to process.
     * @param callback The progress tracker passed to the processor.
     * @param label A label passed to the processor.
     */
    public WorkerThread(BatchProcessor processor, String threadName,
                        ArrayList entries,
                        ProgressTracker callback,
                        String label) {
        super(threadName);
        this.processor = processor;
        this.entries = entries;
        this.callback = callback;
        this.label = label;
    }

    /**
     * reset runs only when process returns normally. A ByteDecodeException skips it, and any other
     * exception escapes run and ends the thread. process always receives null as its second
     * argument.
     */
    @Override
    public void run() {
        try {
            processor.process(entries, null, callback, label);

            callback.reset();

        } catch (ByteDecodeException e) {
            // Processing errors are ignored
        }
    }
}
