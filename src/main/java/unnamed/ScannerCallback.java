package unnamed;

/**
 * End of the cleaner page's app cache scan: that part is idle again, and the scan animation stops
 * once the storage scan has ended too.
 */
public class ScannerCallback implements JunkFileScanner.DoneListener {
    public final CleanerFragment fragment;

    public ScannerCallback(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScanCompleted(double junkBytes) {
        CleanerFragment.runOnUiOf(fragment, new Runnable() {
            @Override
            public void run() {
                fragment.scanIdle = true;
                fragment.cancelScanAnimation();
            }
        });
    }
}
