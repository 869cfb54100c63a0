package unnamed;

import android.view.View;

import com.braverex.safebox.image.ImagePrivateActivity;

import java.util.ArrayList;

/**
 * Restore button of the private images edit bar: decrypts the checked images of the open album
 * back to their folders.
 */
public class ImageRestoreClickListener implements View.OnClickListener {

    public final ImagePrivateActivity activity;

    public ImageRestoreClickListener(ImagePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.albums.isEmpty()) {
            return;
        }
        AlbumItem album = activity.albums.get(activity.albumIndex);
        ArrayList<ImageItem> restores = new ArrayList<>();
        for (int i = 0; i < album.checkItems.size(); i++) {
            if (album.checkItems.get(i).checked) {
                restores.add(album.imageItems.get(i));
            }
        }
        if (restores.size() > 0) {
            activity.new RestoreTask(activity, restores).execute();
            activity.images.removeAll(restores);
        }
    }
}
