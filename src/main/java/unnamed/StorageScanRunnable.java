package unnamed;

public class StorageScanRunnable implements Runnable {
    public final AutoCleaner cleaner;
    public final StorageLocation external;
    public final StorageLocation internal;

    public StorageScanRunnable(AutoCleaner cleaner, StorageLocation external, StorageLocation internal) {
        this.cleaner = cleaner;
        this.external = external;
        this.internal = internal;
    }

    @Override
    public void run() {
        cleaner.fileScanner.scan(external, internal);
    }
}
