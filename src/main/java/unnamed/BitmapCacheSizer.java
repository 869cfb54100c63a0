/*
 * Measures each cached bitmap in whole kilobytes for a size-bounded cache. On API level 12 and
 * later it uses getByteCount; before that it multiplies row bytes by height (e.g., 4000 × 300 =
 * 1,200,000 bytes → 1171).
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import com.braverex.safebox.image.ImagePrivateActivity;

public class BitmapCacheSizer extends BoundedSizeCache {

	public BitmapCacheSizer(ImagePrivateActivity owner,
			int maxSize) {
		super(maxSize);
	}

	@Override
	public int sizeOf(Object key, Object value) {
		int size = 0;
		if (Integer.valueOf(Build.VERSION.SDK_INT) >= 12) {
			Bitmap data = (Bitmap) value;
			size = data.getByteCount() / 1024;
		} else {
			Bitmap data = (Bitmap) value;
			size = data.getRowBytes() * data.getHeight() / 1024;
		}
		return size;
	}
}
