package unnamed;

import com.braverex.safebox.video.VideoPrivateActivity;

import java.util.Comparator;

/**
 * Private videos by the time in their stored name, oldest first.
 */
public class ItemComparator implements Comparator<VideoItem> {

    public final VideoPrivateActivity.ScanTask task;

    public ItemComparator(VideoPrivateActivity.ScanTask task) {
        this.task = task;
    }

    @Override
    public int compare(VideoItem a, VideoItem b) {
        return Long.compare(a.created, b.created);
    }
}
