package unnamed;

public class SizeTaskProgressCallback implements JunkFileScanner.ProgressListener {
    public final CleanerFragment fragment;

    public SizeTaskProgressCallback(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int filesSeen, double junkBytes) {
        CleanerFragment.updateSizeProgress(fragment, filesSeen, junkBytes);
    }
}
