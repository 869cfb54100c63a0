package unnamed;

import android.view.View;

import com.braverex.safebox.image.ImagePrivateActivity;

/**
 * Back button of the private images banner: from an album back to the albums, from the albums out.
 */
public class ImagePrivateClickListener implements View.OnClickListener {

    public final ImagePrivateActivity activity;

    public ImagePrivateClickListener(ImagePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ImagePrivateActivity.goBack(activity);
    }
}
