/*
 * Bounded cache from string keys to bitmaps that weighs each entry in whole kilobytes, rounded
 * down.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import com.braverex.safebox.image.SendActionImageImportActivity;

public class BitmapSizeCache extends BoundedSizeCache<String, Bitmap> {

    public BitmapSizeCache(SendActionImageImportActivity activity, int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        // On SDK 12 and later the size is getByteCount; on older SDKs it is row stride times
        // height. For example, 100 rows of 4000 bytes gives 400000 / 1024 = 390.
        return Integer.valueOf(Build.VERSION.SDK_INT).intValue() >= 12 ? bitmap.getByteCount() / 1024 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }
}
