package unnamed;

/**
 * Shows on the UI thread how much app cache the running scan has found so far.
 */
public class ScanProgressRunnable implements Runnable {
    public final CleanerFragment fragment;
    public final int progress;
    public final double progressValue;

    public ScanProgressRunnable(CleanerFragment fragment, int progress, double progressValue) {
        this.fragment = fragment;
        this.progress = progress;
        this.progressValue = progressValue;
    }

    @Override
    public void run() {
        fragment.scannedItems = progress;
        fragment.appsContentText.setText(AppCompatDelegateImpl.j.a(progressValue));
    }
}
