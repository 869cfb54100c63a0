package unnamed;

public class ScannerProgressCallback implements JunkFileScanner.ProgressListener {
    public final CleanerFragment fragment;

    public ScannerProgressCallback(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int filesSeen, double junkBytes) {
        CleanerFragment.updateScanProgress(fragment, filesSeen, junkBytes);
    }
}
