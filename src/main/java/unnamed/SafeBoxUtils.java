package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * File helpers of the private folder import: the session gate, and deletes that keep the media
 * store in step.
 */
public class SafeBoxUtils {

    public static void finishIfNotActivated(Activity activity) {
        AppUtils.finishIfNotActivated(activity);
    }

    /** Deletes a folder with everything under it; true when nothing of it is left. */
    public static boolean deleteRecursively(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(context, child);
            }
        }
        return deleteFileNotify(context, file);
    }

    /** Deletes one file and tells the media store that it is gone. */
    public static boolean deleteFileNotify(Context context, File file) {
        boolean deleted = file.delete();
        if (deleted) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return deleted;
    }
}
