package unnamed;

public class MediaScanRunnable implements Runnable {
    public final AutoCleaner cleaner;

    public MediaScanRunnable(AutoCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        cleaner.mediaScanner.scan();
    }
}
