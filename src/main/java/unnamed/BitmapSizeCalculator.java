package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import com.braverex.safebox.video.SendActionVideoImportActivity;

public class BitmapSizeCalculator extends BoundedSizeCache {
    public BitmapSizeCalculator(SendActionVideoImportActivity sendActionVideoImportActivity, int maxSize) {
        super(maxSize);
    }

    /**
     * Measure item size in kilobytes rather than units which is more practical
     * for a bitmap cache.
     */
    @Override
    public int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        final int currentSdkInt = Integer.valueOf(Build.VERSION.SDK_INT);
        if (currentSdkInt >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount() / 1024;
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    }
}
