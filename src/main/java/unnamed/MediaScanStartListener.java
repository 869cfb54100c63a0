package unnamed;

/** The app cache part of an automatic clean has started. */
public class MediaScanStartListener implements JunkFileScanner.StartListener {
    public final AutoCleaner cleaner;

    public MediaScanStartListener(AutoCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void onScanStarted() {
        cleaner.localDone = false;
    }
}
