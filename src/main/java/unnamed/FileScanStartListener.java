package unnamed;

/** The storage part of an automatic clean has started. */
public class FileScanStartListener implements JunkFileScanner.StartListener {
    public final AutoCleaner cleaner;

    public FileScanStartListener(AutoCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void onScanStarted() {
        cleaner.sdDone = false;
    }
}
