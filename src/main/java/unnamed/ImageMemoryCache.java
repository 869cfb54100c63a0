package unnamed;

import android.graphics.Bitmap;

import com.braverex.safebox.image.ImagePrivateImportActivity;

/**
 * Thumbnail cache of the image import screen, measured in KiB.
 */
public class ImageMemoryCache extends BoundedSizeCache<String, Bitmap> {

    public ImageMemoryCache(ImagePrivateImportActivity activity, int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
