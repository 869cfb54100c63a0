package unnamed;

/**
 * End of the cleaner page's storage scan: the total is shown, and the scan animation stops once
 * the app cache scan has ended too.
 */
public class SizeTaskCallback implements JunkFileScanner.DoneListener {
    public final CleanerFragment fragment;

    public SizeTaskCallback(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScanCompleted(double junkBytes) {
        CleanerFragment.refreshTotalSize(fragment);
        CleanerFragment.runOnUiOf(fragment, new Runnable() {
            @Override
            public void run() {
                fragment.scanReady = true;
                fragment.cancelScanAnimation();
            }
        });
    }
}
