package unnamed;

/**
 * The storage part of an automatic clean has ended: in a clean its junk is deleted, and the bytes
 * are added to the total that the cleaner reports once both parts are done.
 */
public class FileScanDoneListener implements JunkFileScanner.DoneListener {
    public final AutoCleaner cleaner;

    public FileScanDoneListener(AutoCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void onScanCompleted(double junkBytes) {
        double bytes = cleaner.scanSdCard ? cleaner.fileScanner.clean() : junkBytes;
        synchronized (cleaner) {
            cleaner.totalSize += bytes;
            cleaner.sdDone = true;
            if (cleaner.scanSdCard) {
                cleaner.onScanFinished();
            } else {
                cleaner.onCleanFinished();
            }
        }
    }
}
