package unnamed;

/**
 * Shows on the UI thread how much junk the running storage scan has found so far, and its share of
 * the used space.
 */
public class SizeProgressRunnable implements Runnable {
    public final CleanerFragment fragment;
    public final int progress;
    public final double progressValue;

    public SizeProgressRunnable(CleanerFragment fragment, int progress, double progressValue) {
        this.fragment = fragment;
        this.progress = progress;
        this.progressValue = progressValue;
    }

    @Override
    public void run() {
        fragment.totalItems = progress;
        fragment.displayPercent = CleanerFragment.scaleProgressOf(fragment, progressValue);
        fragment.storageContentText.setText(AppCompatDelegateImpl.j.a(progressValue));
    }
}
