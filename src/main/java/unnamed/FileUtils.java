package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/**
 * File helpers of the private files and folders screens: the row icon of a path, opening a
 * decrypted file in another app, and the media scan after a restore.
 */
public class FileUtils {

    /** Folder icon for a directory (or a zip entry name ending in '/'), file icon for a known type. */
    public static int getIconResource(String path) throws IOException {
        if (path.endsWith("/") || new File(path).getCanonicalFile().isDirectory()) {
            return DrawableRes4.folder;
        }
        return getMimeType(new File(path).getName()) != null ? DrawableRes4.file : DrawableRes4.unknown;
    }

    public static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : URLConnection.guessContentTypeFromName(name);
    }

    /** Opens the file in the app that views its type (ACTION_VIEW through the app's FileProvider). */
    public static void openFile(Context context, File file) throws IOException {
        File target = file.getCanonicalFile();
        String type = getMimeType(target.getName());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", target);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, target.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void scanFile(Context context, File file) throws IOException {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getCanonicalPath()}, null, null);
    }
}
