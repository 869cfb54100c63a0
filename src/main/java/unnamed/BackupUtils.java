package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.braverex.backup.BackupScheduleService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * State shared by the backup and restore screens and services, and the download of backups kept
 * on the server.
 */
public class BackupUtils {
    public static final String BKAV_SERVER_CONTACT_URL = AppCompatDelegateImpl.j.f("");
    public static final String BKAV_SERVER_SMS_URL = AppCompatDelegateImpl.j.f("");
    public static final String BKAV_SERVER_CALL_LOG_URL = AppCompatDelegateImpl.j.f("");

    // folder of the last backup written to the SD card, "" when none
    public static String backupPath = "";
    // a backup or restore whose result screen has not been shown yet
    public static volatile boolean backupInProgress = false;
    public static volatile boolean restoreInProgress = false;
    // a manual backup or restore started from BackupFragment is running
    public static volatile boolean backupRunning = false;
    public static volatile boolean restoreRunning = false;
    public static volatile boolean cancelled = false;
    public static int pendingStep = 0;

    /**
     * Catches up a weekly backup whose alarm was missed (the phone was off): when it is enabled
     * and due, BackupScheduleService runs it and sets the next alarm.
     */
    public static void checkBackup(Context context) {
        BackupPreferences prefs = BackupPreferences.getInstance(context);
        long next = prefs.getNextWeeklyBackupTime();
        if (prefs.isWeeklySmsBackupEnabled() && next != 0L && next < System.currentTimeMillis()
                && !backupRunning && !backupInProgress) {
            context.startService(new Intent(context, BackupScheduleService.class));
        }
    }

    /**
     * The backup server's address: one without a scheme is resolved against the server_address
     * setting, as BmsUtils.postRequest does. Null when there is none.
     */
    public static String serverUrl(Context context, String url) {
        String address = url == null ? "" : url;
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        String base = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(BmsUtils.SERVER_ADDRESS_KEY, "");
        return base.length() == 0 ? null : base + address;
    }

    /**
     * Downloads the user's backup file from url into folder/fileName, signing in with the stored
     * account. True when a non-empty file was saved.
     */
    public static boolean downloadFromServer(Context context, String folder, String fileName, String url) {
        url = serverUrl(context, url);
        if (url == null) {
            return false;
        }
        AppPreferences prefs = AppPreferences.getInstance(context);
        File target = new File(folder, fileName);
        HttpURLConnection connection = null;
        try {
            String form = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&password=" + URLEncoder.encode(prefs.getString("MD5Pass", ""), "utf-8")
                    + "&file_name=" + URLEncoder.encode(fileName, "utf-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            OutputStream body = connection.getOutputStream();
            body.write(form.getBytes("utf-8"));
            body.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long size = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    size += n;
                }
            } finally {
                out.close();
                in.close();
            }
            if (size == 0) {
                target.delete();
            }
            return size > 0;
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
