package unnamed;

import android.view.View;

import com.braverex.safebox.image.ImagePrivateActivity;

/**
 * Cancel button of the private images edit bar: unchecks every image and leaves edit mode.
 */
public class ImageCancelClickListener implements View.OnClickListener {

    public final ImagePrivateActivity activity;

    public ImageCancelClickListener(ImagePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (AlbumItem album : activity.albums) {
            for (CallInfo item : album.checkItems) {
                item.checked = false;
                item.maskVisibility = View.GONE;
            }
        }
        activity.onClickEdit(view);
    }
}
