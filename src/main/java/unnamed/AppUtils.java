package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.braverex.license.LicenseExpiredActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Helpers of the safebox screens: the session gate, the plain dialogs and the media scans that
 * follow a restore; and small helpers of the backup and scan code (log, toast, network error,
 * checksums, config-line splitting).
 */
public class AppUtils {

    public static final String TAG = "BMS";

    /** Numbers not prevented, as read from and written to the backup config. */
    public static int pendingS;

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void writeLog(String message) {
        Log.i(TAG, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkError(Activity activity) {
        showToast(activity, activity.getString(StringIds2.connection_error));
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
                                         ConfirmDialog.ConfirmListener listener) {
        showDialogWithButtons(activity, title == null || title.isEmpty() ? message : title + "\n" + message, listener);
    }

    /** CRC-32 of the first length bytes, as 8 lower-case hex digits. */
    public static String crc32Hex(byte[] data, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, Math.min(length, data.length));
        return String.format("%08x", crc.getValue());
    }

    /** The parts of line between separators, or null for a null line. */
    public static ArrayList<String> splitString(String line, String separator) {
        if (line == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(line.split(java.util.regex.Pattern.quote(separator), -1)));
    }

    /** Backup and restore run only under an active licence that has not expired. */
    public static boolean isFeatureAvailable(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context.getApplicationContext());
        return prefs.isActive(false) && !prefs.isExpired(false);
    }

    /** The licence does not cover the feature: says so, and with openOrder opens the order/key screen. */
    public static void showFeatureUnavailable(Activity activity, boolean openOrder) {
        showToast(activity, activity.getString(StringIds2.het_han));
        if (openOrder) {
            activity.startActivity(new Intent(activity, LicenseExpiredActivity.class));
        }
    }

    /** On opening a licensed module: when the licence does not cover it, tells so as showFeatureUnavailable. */
    public static void openFeatureScreen(Activity activity, boolean openOrder) {
        if (!isFeatureAvailable(activity)) {
            showFeatureUnavailable(activity, openOrder);
        }
    }

    /** Closes a safebox screen when the safebox session is not unlocked (LoginOk is not 1). */
    public static void finishIfNotActivated(Activity activity) {
        BmsUtils.finishIfNotActivated(activity);
    }

    /** A message dialog with one OK button; cancelable says whether Back closes it. */
    public static void showDialogWithFlag(Activity activity, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setCancelable(cancelable);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** A question with OK and Cancel buttons, answered through the listener. */
    public static void showDialogWithButtons(Activity activity, String message, ConfirmDialog.ConfirmListener listener) {
        showDialogWithListener(activity, message, activity.getString(android.R.string.ok),
                activity.getString(android.R.string.cancel), listener);
    }

    public static void showDialogWithListener(Activity activity, String message, String ok, String cancel,
                                              final ConfirmDialog.ConfirmListener listener) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }

    /** Tells the media store about a file that a restore wrote or removed. */
    public static void scanFileMedia(Context context, File file) {
        BmsUtils.scanFileMedia(context, file);
    }

    public static void scanFileSingle(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Rescans the whole external storage after a batch of restores. */
    public static void scanExternalStorage(Context context) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
    }

    public static void callNumber(Activity activity, String phoneNumber) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }
}
