/*
 * Runs a junk scan over storage and media on two background threads and reports the combined size
 * through a callback. The constructor registers start and done listeners on both the junk file
 * scanner and the media scanner, each holding this object. startScan resets the shared total and
 * both done flags before the workers start. The finish methods call back only when both localDone
 * and sdDone are true, so they can be called as each part completes. scanCallback or cleanCallback
 * must be assigned first, since the finish methods call them without a null check.
 */
package unnamed;

import android.content.Context;

public class AutoCleaner {

    public Context context;
    public boolean localDone = false;
    public boolean sdDone = false;
    public double totalSize;
    public ScanCallback scanCallback;
    public CleanCallback cleanCallback;
    public MediaFileScanner mediaScanner;
    public JunkFileScanner fileScanner;
    /** true for an automatic clean (found junk is deleted), false for a check that only counts it. */
    public boolean scanSdCard = true;
    public PrefsHolder prefs;

    public AutoCleaner(Context context) {
        this.context = context;
        fileScanner = new JunkFileScanner(context);
        mediaScanner = new MediaFileScanner(context);
        prefs = PrefsHolder.getInstance(context);

        mediaScanner.addListener(new MediaScanStartListener(this));
        mediaScanner.addListener(new MediaScanDoneListener(this));

        fileScanner.addListener(new FileScanStartListener(this));
        fileScanner.addListener(new FileScanDoneListener(this));
    }

    public interface ScanCallback {
        void onScanCompleted(double totalSize);

    }

    public interface CleanCallback {
        void onCleanCompleted(double totalSize);
    }

    /**
     * Clearing the total and both flags before any worker starts keeps a previous run's state from
     * triggering an early callback.
     */
    public final void startScan(boolean scanSdCard) {
        totalSize = 0;
        localDone = false;
        sdDone = false;
        this.scanSdCard = scanSdCard;

        StorageLocation externalSDCard = BkavUtils.getStorageLocation(context, "external_SDCard");
        StorageLocation internalSDCard = BkavUtils.getStorageLocation(context, "internal_SDCard");

        new Thread(new StorageScanRunnable(this, externalSDCard, internalSDCard)).start();

        new Thread(new MediaScanRunnable(this)).start();
    }

    public final void onCleanFinished() {
        // The first part to finish finds the other flag still false and returns without calling
        // back.
        if (localDone && sdDone) {
            double finalTotal = totalSize;
            cleanCallback.onCleanCompleted(finalTotal);
        }
    }

    public final void onScanFinished() {
        if (localDone && sdDone) {
            // Only a completed scan records the current time under the auto-clean preference key;
            // a completed clean does not.
            prefs.putLong("pre_lib_time_auto_clean", System.currentTimeMillis());
            double finalTotal = totalSize;
            scanCallback.onScanCompleted(finalTotal);
        }
    }

}
