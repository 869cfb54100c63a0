package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.braverex.safebox.video.VideoPrivateImportActivity;

/**
 * Tap on a video album of the import screen: opens that album's videos (their thumbnails are
 * looked up first).
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

    public final VideoPrivateImportActivity activity;

    public GridItemClickListener(VideoPrivateImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedAlbumIndex = position;
        activity.albums.get(position).thumbPaths.clear();
        activity.new FindThumbnailsTask(null).execute();
    }
}
