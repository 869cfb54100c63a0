package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Finds cached data that apps and the gallery can rebuild: this app's cache, every app's cache
 * folder under Android/data on the primary storage, and the DCIM thumbnails.
 */
public class MediaFileScanner extends JunkFileScanner {

    public MediaFileScanner(Context context) {
        super(context);
    }

    public void scan() {
        begin();
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            walk(cacheDir, true);
        }
        File storage = Environment.getExternalStorageDirectory();
        File[] appDirs = new File(storage, "Android/data").listFiles();
        if (appDirs != null) {
            for (File appDir : appDirs) {
                File cache = new File(appDir, "cache");
                if (cache.isDirectory()) {
                    walk(cache, true);
                }
            }
        }
        File thumbnails = new File(storage, "DCIM/.thumbnails");
        if (thumbnails.isDirectory()) {
            walk(thumbnails, true);
        }
        finish();
    }
}
