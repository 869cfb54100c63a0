package unnamed;

/**
 * Extracts one entry of a private folder's zip to outPath (under newName when it is not null),
 * reporting through tracker; SyncThread runs it on its own thread.
 */
public interface Transport {
    void transfer(ArchiveEntry entry, String outPath, Object options, String newName, ProgressTracker tracker)
            throws ByteDecodeException;
}
