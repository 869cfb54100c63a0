package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.braverex.safebox.video.VideoPrivateImportActivity;

/**
 * Tap on a video of the import screen: checks or unchecks it; Import is enabled while any video
 * is checked.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final VideoPrivateImportActivity activity;
    public final Button importButton;

    public ListItemClickListener(VideoPrivateImportActivity activity, Button importButton) {
        this.activity = activity;
        this.importButton = importButton;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoAlbum album = activity.albums.get(activity.selectedAlbumIndex);
        CallInfo item = album.items.get(position);
        item.checked = !item.checked;
        boolean anyChecked = false;
        for (CallInfo each : album.items) {
            anyChecked |= each.checked;
        }
        importButton.setEnabled(anyChecked);
        activity.videoAdapter.notifyDataSetChanged();
    }
}
