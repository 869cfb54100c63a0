package unnamed;

import android.content.Context;
import android.provider.MediaStore;

/**
 * Drops a video that moved into the safebox from the media store, so galleries stop listing it.
 */
public class MediaHelper {
    public static int removeMedia(Context context, String path) {
        return context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[]{path});
    }
}
