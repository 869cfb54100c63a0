package unnamed;

/**
 * The app cache part of an automatic clean has ended: in a clean its junk is deleted, and the
 * bytes are added to the total that the cleaner reports once both parts are done.
 */
public class MediaScanDoneListener implements JunkFileScanner.DoneListener {
    public final AutoCleaner cleaner;

    public MediaScanDoneListener(AutoCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void onScanCompleted(double junkBytes) {
        double bytes = cleaner.scanSdCard ? cleaner.mediaScanner.clean() : junkBytes;
        synchronized (cleaner) {
            cleaner.totalSize += bytes;
            cleaner.localDone = true;
            if (cleaner.scanSdCard) {
                cleaner.onScanFinished();
            } else {
                cleaner.onCleanFinished();
            }
        }
    }
}
