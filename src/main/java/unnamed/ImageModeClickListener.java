/*
 * Click handler for the image import screen. In viewMode 1 it finishes the activity. In viewMode 2
 * it puts the two-column album grid and album adapter back and switches to mode 1. Any other mode
 * does nothing.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.image.ImagePrivateImportActivity;

public class ImageModeClickListener implements View.OnClickListener {
    public final ImagePrivateImportActivity activity;

    public ImageModeClickListener(ImagePrivateImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Mode 1 shows albums, mode 2 shows the images of one album.
        if(activity.viewMode == 1) {
            activity.finish();
        } else if(activity.viewMode == 2) {
            activity.gridView.setNumColumns(2);
            activity.gridView.setAdapter(activity.albumAdapter);
            activity.viewMode = 1;
        }
    }
}
