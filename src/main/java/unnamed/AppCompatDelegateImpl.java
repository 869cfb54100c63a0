package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.StatFs;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.widget.WithHint;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.widget.TextViewCompat;
import androidx.documentfile.provider.DocumentFile;

import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;
import com.braverex.safebox.applock.AppLockService;
import com.braverex.safebox.applock.AppLockerActivity;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import bms.main.R;

/**
 * The app's own utility class (filed by the build tool under appcompat's name). Its helpers live
 * in {@link j}.
 */
public class AppCompatDelegateImpl {

    public static final class j {
        /** Player of the safebox notification sound, stopped when a conversation opens. */
        public static MediaPlayer A;
        /** The safebox settings, as last loaded by the notification service. */
        public static AppPrefs z;

        private static final String KEY_PREF = "SAFEBOX_SECRET_KEY";
        private static final int SCRAMBLE_LENGTH = 1024;
        private static int hiddenLockedNotifications;

        // ---- hidden literals: no decoder is kept here, the text is handed back as it is

        public static String e(String text) {
            return text;
        }

        public static String f(String text) {
            return text;
        }

        // ---- formatting

        private static String size(double bytes, int unit) {
            String[] units = {"B", "KB", "MB", "GB", "TB"};
            int i = 0;
            while (bytes >= unit && i < units.length - 1) {
                bytes /= unit;
                i++;
            }
            return String.format(Locale.US, i == 0 ? "%.0f %s" : "%.1f %s", bytes, units[i]);
        }

        /** The font family that a font resource XML describes, or null where it names none. */
        public static FontResourcesParserCompat.FamilyResourceEntry a(XmlPullParser parser, Resources resources)
                throws XmlPullParserException, IOException {
            return FontResourcesParserCompat.parse(parser, resources);
        }

        /** A size in bytes, e.g. 1536 gives "1.5 KB". */
        public static String a(double bytes) {
            return size(bytes, 1024);
        }

        /** A traffic amount; si counts in thousands instead of 1024s. */
        public static String a(long bytes, boolean si) {
            return size(bytes, si ? 1000 : 1024);
        }

        /** A video length in milliseconds as HH:mm:ss. */
        public static String c(long millis) {
            long seconds = millis / 1000;
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }

        /** Date and time of a message or call. */
        public static String a(Date date) {
            return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(date);
        }

        /** The day of a message, which groups a conversation by day. */
        public static String b(Date date) {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
        }

        /** Today, as b(Date) writes it. */
        public static String b() {
            return b(new Date());
        }

        public static Bitmap a(Drawable drawable) {
            return BmsUtils.drawableToBitmap(drawable);
        }

        /** The IPv4 address of a /proc/net/tcp entry: little-endian hex, its last 8 digits. */
        public static String j(String hex) {
            String ip = hex.length() > 8 ? hex.substring(hex.length() - 8) : hex;
            long value = Long.parseLong(ip, 16);
            return (value & 0xff) + "." + ((value >> 8) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 24) & 0xff);
        }

        /**
         * A number in national form, as the safebox stores it: formatting removed and the stored
         * country code (e.g. "+84") replaced by 0.
         */
        public static String l(String number) {
            String plain = BmsUtils.stripPhoneFormatting(number);
            AppPreferences prefs = AppPreferences.instance;
            String code = prefs == null ? "" : prefs.getString("countrycode", "");
            if (code.length() > 0 && plain.startsWith(code)) {
                return "0" + plain.substring(code.length());
            }
            return plain;
        }

        // ---- system

        public static boolean a(String packageName, Context context) {
            return BmsUtils.isPackageInstalled(packageName, context);
        }

        /** A system uid or this app's own, whose connections are not listed. */
        public static boolean a(Context context, int uid) {
            return uid < Process.FIRST_APPLICATION_UID || uid == context.getApplicationInfo().uid;
        }

        /** Justified text from Android 8 on. */
        public static void a(TextView view, int mode) {
            if (Build.VERSION.SDK_INT >= 26) {
                view.setJustificationMode(mode);
            }
        }

        /** Total RAM in KB, from /proc/meminfo. */
        public static double d() {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("MemTotal:")) {
                            return Double.parseDouble(line.replaceAll("[^0-9]", ""));
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException | NumberFormatException e) {
                BmsUtils.writeLog("j.d()::" + e);
            }
            return 0;
        }

        /** Available RAM in KB. */
        public static double i(Context context) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            return info.availMem / 1024.0;
        }

        /** Total space of a storage in KB. */
        public static double i(String path) {
            StatFs stat = new StatFs(path);
            return Math.round((double) stat.getBlockSizeLong() * stat.getBlockCountLong() / 1024.0 * 100.0) / 100.0;
        }

        /** Free space of a storage in KB. */
        public static double h(String path) {
            StatFs stat = new StatFs(path);
            return Math.round((double) stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1024.0 * 100.0) / 100.0;
        }

        /** External storage is there to read and write. */
        public static boolean f() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /** An attached hint for an input field inside a hint-bearing layout. */
        public static InputConnection a(InputConnection connection, EditorInfo info, View view) {
            if (connection != null && info.hintText == null) {
                for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                    if (parent instanceof WithHint) {
                        info.hintText = ((WithHint) parent).getHint();
                        break;
                    }
                }
            }
            return connection;
        }

        public static ActionMode.Callback a(TextView view, ActionMode.Callback callback) {
            return TextViewCompat.wrapCustomSelectionActionModeCallback(view, callback);
        }

        // ---- the app's database copies on external storage (/BKAV/<name>)

        private static File sdCopy(String name) {
            return new File(new File(Environment.getExternalStorageDirectory(), "BKAV"), name);
        }

        /** Copies an app database to external storage. */
        public static void b(Context context, String databaseName) {
            File source = context.getDatabasePath(databaseName);
            File target = sdCopy(databaseName);
            if (source.exists() && (target.getParentFile().exists() || target.getParentFile().mkdirs())) {
                copy(source, target);
            }
        }

        /** Brings back an app database from its external copy when the app has none. */
        public static void c(Context context, String databaseName) {
            File target = context.getDatabasePath(databaseName);
            File source = sdCopy(databaseName);
            if (!target.exists() && source.exists() && (target.getParentFile().exists() || target.getParentFile().mkdirs())) {
                copy(source, target);
            }
        }

        // ---- files

        private static boolean copy(File source, File target) {
            try {
                InputStream in = new FileInputStream(source);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        pipe(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return true;
            } catch (IOException e) {
                BmsUtils.writeLog("j.copy()::" + e);
                return false;
            }
        }

        private static void pipe(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }

        /** Copies a file; true when the copy is complete. */
        public static boolean b(File source, File target) {
            return source != null && target != null && copy(source, target);
        }

        /** Moves a file (rename, or copy and delete); true when it is at the target. */
        public static boolean a(File source, File target, Context context) {
            if (source == null || target == null || !source.exists()) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            if (source.renameTo(target)) {
                return true;
            }
            if (copy(source, target)) {
                source.delete();
                return true;
            }
            target.delete();
            return false;
        }

        /**
         * Moves a file onto the removable SD card through the folder the user granted
         * ("path_sd_card"), for targets the app may not write directly.
         */
        public static boolean a(Context context, File source, File target) {
            String tree = AppPreferences.getInstance(context).getSdCardPath();
            String[] parts = target.getAbsolutePath().split("/");
            // /storage/<volume>/<folders...>/<name>
            if (tree.length() == 0 || parts.length < 4 || !"storage".equals(parts[1])) {
                return false;
            }
            DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(tree));
            for (int i = 3; folder != null && i < parts.length - 1; i++) {
                DocumentFile child = folder.findFile(parts[i]);
                folder = child != null ? child : folder.createDirectory(parts[i]);
            }
            if (folder == null) {
                return false;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(target.getName());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            DocumentFile file = folder.createFile(mime == null ? "application/octet-stream" : mime, target.getName());
            if (file == null) {
                return false;
            }
            try {
                InputStream in = new FileInputStream(source);
                OutputStream out = context.getContentResolver().openOutputStream(file.getUri());
                try {
                    pipe(in, out);
                } finally {
                    in.close();
                    out.close();
                }
                source.delete();
                return true;
            } catch (IOException | NullPointerException e) {
                file.delete();
                return false;
            }
        }

        public static boolean a(File file) {
            return file != null && file.delete();
        }

        /** Saves a thumbnail as JPEG; false when there is none (a video the phone cannot decode). */
        public static boolean a(Bitmap bitmap, File file) {
            if (bitmap == null) {
                return false;
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                BmsUtils.writeLog("j.a(Bitmap,File)::" + e);
                return false;
            }
        }

        /** A file in a folder, making the folder first; null when it cannot be made. */
        public static File b(String folder, String name) {
            File dir = new File(folder);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            return new File(dir, name);
        }

        /**
         * Gives an encrypted safebox file its stored name: the time in milliseconds, the old name
         * and ".bk". Returns the new name, or null when the rename fails.
         */
        public static String b(File file) {
            String name = System.currentTimeMillis() + file.getName() + ".bk";
            return file.renameTo(new File(file.getParentFile(), name)) ? name : null;
        }

        // ---- safebox folders (app-specific external storage, else internal)

        private static File safeboxDir(Context context, String name) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            File dir = new File(new File(base, "safebox"), name);
            dir.mkdirs();
            return dir;
        }

        /** Private pictures. */
        public static File h(Context context) {
            return safeboxDir(context, "image");
        }

        /** Thumbnails of the private pictures. */
        public static File b(Context context) {
            return safeboxDir(context, "image_thumb");
        }

        /** Private videos. */
        public static File l(Context context) {
            return safeboxDir(context, "video");
        }

        /** Thumbnails of the private videos. */
        public static File c(Context context) {
            return safeboxDir(context, "video_thumb");
        }

        /** Private files. */
        public static File e(Context context) {
            return safeboxDir(context, "file");
        }

        /** Private folders (password zips). */
        public static File f(Context context) {
            return safeboxDir(context, "folder");
        }

        /** Where restored pictures go by default. */
        public static String c() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }

        /** Where restored videos go by default. */
        public static String e() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        }

        // ---- safebox encryption

        /**
         * The safebox secret, made once at random and kept in the settings. As text (hex) it is
         * also the password of encrypted files and folders.
         */
        public static synchronized byte[] d(Context context) {
            AppPreferences prefs = AppPreferences.getInstance(context);
            String key = prefs.getString(KEY_PREF, "");
            if (key.length() == 0) {
                byte[] random = new byte[16];
                new SecureRandom().nextBytes(random);
                StringBuilder sb = new StringBuilder();
                for (byte b : random) {
                    sb.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                key = sb.toString();
                prefs.putString(KEY_PREF, key);
            }
            return key.getBytes();
        }

        private static File tempDir() {
            File dir = new File(Environment.getExternalStorageDirectory(), ".bsbtempfile");
            dir.mkdirs();
            return dir;
        }

        /** Decrypts a private picture into the temporary folder; null when it cannot be read. */
        public static File a(Context context, File encrypted, String key) {
            String name = encrypted.getName();
            File target = new File(tempDir(), name.endsWith(".bk") ? name.substring(0, name.length() - 3) : name);
            Crypto crypto = new Crypto(new KeyProvider(context, key), new SystemNativeCryptoLibrary());
            try {
                InputStream in = crypto.getCipherInputStream(new FileInputStream(encrypted), new Entity(""));
                OutputStream out = new FileOutputStream(target);
                try {
                    pipe(in, out);
                } finally {
                    in.close();
                    out.close();
                }
                return target;
            } catch (IOException e) {
                target.delete();
                BmsUtils.writeLog("j.a(Context,File,String)::" + e);
                return null;
            }
        }

        /** Empties the temporary folder of decrypted files. */
        public static void a() {
            File[] files = tempDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        /**
         * Scrambles the start of a video in place with the key (XOR over the first 1 KB), so
         * players cannot open it; the same call with the same key undoes it.
         */
        private static boolean xorHead(File file, byte[] key) {
            if (file == null || key == null || key.length == 0) {
                return false;
            }
            try {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    int length = (int) Math.min(SCRAMBLE_LENGTH, raf.length());
                    byte[] head = new byte[length];
                    raf.readFully(head);
                    for (int i = 0; i < length; i++) {
                        head[i] ^= key[i % key.length];
                    }
                    raf.seek(0);
                    raf.write(head);
                } finally {
                    raf.close();
                }
                return true;
            } catch (IOException e) {
                BmsUtils.writeLog("j.xorHead()::" + e);
                return false;
            }
        }

        public static boolean b(File file, byte[] key) {
            return xorHead(file, key);
        }

        public static boolean a(File file, byte[] key) {
            return xorHead(file, key);
        }

        // ---- private contacts, calls and messages

        /** The name of a number in the private contacts, or null. */
        public static String e(Context context, String number) {
            ContactInfo contact = ContactDatabase.getInstance(context).findContact(context, number);
            return contact == null ? null : contact.name;
        }

        /** Removes the contacts holding this number from the phone's address book. */
        public static void d(Context context, String number) {
            ContentResolver resolver = context.getContentResolver();
            Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = resolver.query(lookup, new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    resolver.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, cursor.getString(0)),
                            null, null);
                }
            } finally {
                cursor.close();
            }
        }

        /** Adds the number back to an existing phone contact. */
        public static void a(Context context, long rawContactId, String number) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        /** Creates a phone contact with this name and number. */
        public static void a(Context context, String name, String number) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (Exception e) {
                BmsUtils.writeLog("j.a(Context,String,String)::" + e);
            }
        }

        /**
         * Moves the phone's calls with this number into the private call log; returns how many
         * were moved.
         */
        public static int f(Context context, String number) {
            ContentResolver resolver = context.getContentResolver();
            String where = CallLog.Calls.NUMBER + " = ? or " + CallLog.Calls.NUMBER + " = ?";
            String[] args = {number, l(number)};
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NEW}, where, args, null);
            if (cursor == null) {
                return 0;
            }
            int moved = 0;
            CallLogDatabase database = CallLogDatabase.getInstance(context);
            try {
                while (cursor.moveToNext()) {
                    if (database.insertNumber(cursor.getString(0), cursor.getLong(1), cursor.getLong(2),
                            cursor.getLong(3), cursor.getLong(4)) > -1) {
                        moved++;
                    }
                }
            } finally {
                cursor.close();
            }
            if (moved > 0) {
                resolver.delete(CallLog.Calls.CONTENT_URI, where, args);
            }
            return moved;
        }

        /** Puts the private calls of this number back into the phone's call log. */
        public static void h(Context context, String number) {
            CallLogDatabase database = CallLogDatabase.getInstance(context);
            ArrayList<?> calls = database.queryByNumber(number);
            if (calls == null) {
                return;
            }
            for (Object item : calls) {
                CallLogEntry call = (CallLogEntry) item;
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, call.number);
                values.put(CallLog.Calls.DATE, call.date);
                values.put(CallLog.Calls.DURATION, call.duration);
                values.put(CallLog.Calls.TYPE, call.type);
                values.put(CallLog.Calls.NEW, call.callNew);
                context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            }
            database.deleteNumber(number);
        }

        // ---- accounts: the check-user request, answered to a handler as "data" = result code

        private static void checkUser(final Context context, final Handler handler, final boolean location3) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String code = BmsUtils.checkUser(context.getApplicationContext(), location3);
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", code);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }).start();
        }

        public static void a(Context context, Handler handler) {
            checkUser(context, handler, false);
        }

        /** The check-user request of a location-3 account. */
        public static void b(Context context, Handler handler) {
            checkUser(context, handler, true);
        }

        // ---- app lock and blocked notifications

        /** An app was uninstalled: it leaves the app-lock list. */
        public static void g(Context context, String packageName) {
            AppLockDatabase.getInstance(context).deletePackage(packageName);
            AppPreferences.getInstance(context).remove(packageName);
        }

        /**
         * Locks the apps again (the app unlocked last asks for the password next time) and starts
         * the app lock when apps are locked.
         */
        public static void n(Context context) {
            AppLockService service = AppLockService.instance;
            if (service != null) {
                service.unlockedPackage = null;
            } else if (AppLockDatabase.getInstance(context).hasEntries()) {
                try {
                    context.startService(new Intent(context, AppLockService.class));
                } catch (IllegalStateException e) {
                    BmsUtils.writeLog("j.n()::" + e);
                }
            }
        }

        /** A notification of a locked app was hidden. */
        public static synchronized void a(StatusBarNotification notification, Context context) {
            hiddenLockedNotifications++;
        }

        /** Shows (or clears) how many notifications of locked apps were hidden. */
        public static synchronized void m(Context context) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (hiddenLockedNotifications == 0) {
                manager.cancel(1995);
                return;
            }
            Intent open = new Intent(context, AppLockerActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            manager.notify(1995, summary(context, context.getString(R.string.lock_app_title),
                    hiddenLockedNotifications + " " + context.getString(R.string.lock_app_header), open));
        }

        /** Shows (or clears) the summary of the notifications the disturb block has hidden. */
        public static void a(Context context, DisturbBlockDatabase database) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int count = database.getCount();
            if (count == 0) {
                manager.cancel(9999);
                return;
            }
            Intent open = new Intent(context, NotificationsListActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            manager.notify(9999, summary(context, context.getString(R.string.disturb_block_title),
                    count + " " + context.getString(R.string.list_notification_disturb_block), open));
        }

        private static Notification summary(Context context, String title, String text, Intent open) {
            BmsUtils.createSilentChannel(context);
            NotificationBuilder builder = new NotificationBuilder(context, BmsUtils.SILENT_CHANNEL_ID);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.notification.icon = R.drawable.ic_notify_small;
            builder.contentIntent = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            return builder.build();
        }
    }
}
