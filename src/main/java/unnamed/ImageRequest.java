package unnamed;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/**
 * One image load: data holds the target size and rotation, centerCrop fills that size, and into
 * starts the load (a Picasso RequestCreator underneath).
 */
public class ImageRequest {

    public static class Data {
        public int targetWidth;
        public int targetHeight;
        public float rotationDegrees;

        public Data resize(int width, int height) {
            targetWidth = width;
            targetHeight = height;
            return this;
        }
    }

    public final RequestCreator creator;
    public final Data data = new Data();
    public boolean centerCrop;

    public ImageRequest(RequestCreator creator) {
        this.creator = creator;
    }

    public ImageRequest centerCrop() {
        centerCrop = true;
        return this;
    }

    public void into(ImageView target, Callback callback) {
        if (data.targetWidth > 0 || data.targetHeight > 0) {
            creator.resize(data.targetWidth, data.targetHeight);
            if (centerCrop) {
                creator.centerCrop();
            }
        }
        if (data.rotationDegrees != 0) {
            creator.rotate(data.rotationDegrees);
        }
        creator.into(target, callback);
    }
}
