package unnamed;

import java.util.ArrayList;

/**
 * Handles a batch of entries on a WorkerThread, reporting through the tracker.
 */
public interface BatchProcessor {

    void process(ArrayList entries, Object options, ProgressTracker tracker, String label)
            throws ByteDecodeException;
}
