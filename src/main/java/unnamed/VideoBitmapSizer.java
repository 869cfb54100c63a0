/*
 * Reports each bitmap's byte count in whole kilobytes, e.g., 1,048,576 bytes → 1024. Keys must be
 * Strings and values Bitmaps, or the casts throw.
 */
package unnamed;

import android.graphics.Bitmap;

import com.braverex.safebox.video.VideoPrivateImportActivity;

public class VideoBitmapSizer extends BoundedSizeCache {

	public VideoBitmapSizer(VideoPrivateImportActivity owner, int maxSize) {
		super(maxSize);
	}

	@Override
	public int sizeOf(Object key, Object value) {
		int size = 0;
		String data = (String) key;
		Bitmap bitmap = (Bitmap) value;
		size = bitmap.getByteCount() / 1024;
		return size;
	}

}
