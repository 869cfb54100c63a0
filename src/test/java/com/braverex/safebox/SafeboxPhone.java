package com.braverex.safebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.*;

/**
 * The phone of the safebox tests: the app's singletons forgotten (they outlive a test in
 * Robolectric's sandbox), an account password and an open safebox session, and the media, SMS,
 * call log and contacts providers holding real rows in SQLite.
 */
final class SafeboxPhone {
    static final String PASSWORD = "1234";

    private SafeboxPhone() {
    }

    static Application fresh() {
        AppPreferences.instance = null;
        AppPrefs.instance = null;
        ImageDb.instance = null;
        VideoDatabase.instance = null;
        FileDbHelper.instance = null;
        FileDbHelper.database = null;
        FileDatabase.instance = null;
        NoteDatabase.instance = null;
        ContactDatabase.instance = null;
        ContactDatabase.database = null;
        CallLogDatabase.instance = null;
        CallLogDatabase.database = null;
        SafeboxDbHelper.instance = null;
        SafeboxDbHelper.database = null;
        AppLockDatabase.instance = null;
        ImageCaptureDatabase.instance = null;
        ContactTaskManager.instance = null;
        ImageLoader.instance = null;
        com.braverex.receiver.SmsReceiver.lastMessageBody = "";
        com.braverex.receiver.SmsReceiver.lastSenderAddress = "";
        SmsHelper.lastBody = "";
        SmsHelper.lastAddress = "";
        com.braverex.safebox.message.BkavMessageActivity.visible = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.SEND_SMS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                "android.permission.CALL_PHONE");
        // the radio's SMS service, which SmsManager asks for the subscription (ShadowSmsManager sends)
        com.android.internal.telephony.ISms radio = (com.android.internal.telephony.ISms) java.lang.reflect.Proxy.newProxyInstance(
                com.android.internal.telephony.ISms.class.getClassLoader(), new Class<?>[]{com.android.internal.telephony.ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new android.os.Binder()
                        : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class, radio);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString("MD5Pass", BmsUtils.md5Hex(("bkis" + PASSWORD).getBytes()));
        prefs.putInt("LoginOk", 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it found first; each test has its own storage folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        Robolectric.setupContentProvider(Provider.class, "media");
        Robolectric.setupContentProvider(Provider.class, "sms");
        Robolectric.setupContentProvider(Provider.class, "call_log");
        Robolectric.setupContentProvider(Provider.class, android.provider.ContactsContract.AUTHORITY);
        // AsyncTasks run their background part at once, on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return app;
    }

    /** Runs what the main looper holds, again while background threads post to it. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the app's own threads have done what the condition waits for (10 s at most). */
    static void settleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
    }

    /** A picture taken by the camera: a JPEG file and its MediaStore row. */
    static File photo(Application app, String folder, String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.BUCKET_ID, dir.getPath().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** A video recorded by the camera: its file and its MediaStore row. */
    static File video(Application app, String folder, String name, byte[] bytes) throws IOException {
        File file = file(folder, name, bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.BUCKET_ID, file.getParent().hashCode());
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Video.Media.DURATION, 5000);
        row.put(MediaStore.Video.Media.SIZE, bytes.length);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** A file of some bytes on the card. */
    static File file(String folder, String name, byte[] bytes) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The private-content section, opened by its title on the launcher's main screen. */
    static BackupFragment2 openPrivateContent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.SEND_SMS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                "android.permission.CALL_PHONE");
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putInt("FirstRun", 1);
        prefs.putInt("GPS4", 0);
        if (prefs.getVersion("").isEmpty()) {
            prefs.putString("Version", app.getString(bms.main.R.string.versionC));
        }
        com.braverex.ui.activity.BMSActivity main = Robolectric.buildActivity(
                com.braverex.ui.activity.BMSActivity.class).setup().get();
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        main.privateContentTitle.performClick();
        settle();
        return main.privateContentFragment;
    }

    /** Taps the button of that label on the dialog shown last. */
    static void answer(int label) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(label),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        settle();
    }

    static <T extends Activity> T start(Class<T> screen, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller.get();
    }

    /** A contact in the phone's address book; returns its raw contact id. */
    static long contact(Application app, String name, String number) {
        ContentValues raw = new ContentValues();
        raw.put("account_type", (String) null);
        long id = Long.parseLong(app.getContentResolver().insert(
                android.provider.ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
        ContentValues data = new ContentValues();
        data.put("raw_contact_id", id);
        data.put("mimetype", android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        data.put("data1", name);
        app.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, data);
        data.put("mimetype", android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        data.put("data1", number);
        app.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, data);
        return id;
    }

    /** A message in the phone's SMS store (type 1 received, 2 sent). */
    static void sms(Application app, String address, int type, String body, long date) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("type", type);
        row.put("body", body);
        row.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms"), row);
    }

    /** A call in the phone's call log. */
    static void call(Application app, String number, int type, long date, long duration) {
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("type", type);
        row.put("date", date);
        row.put("duration", duration);
        app.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, row);
    }

    /** An SMS-DELIVER PDU as the radio hands it over: national sender number, UCS-2 body. */
    static byte[] pdu(String sender, String body) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(sender.length());
        out.write(0x81);
        for (int i = 0; i < sender.length(); i += 2) {
            int lo = sender.charAt(i) - '0';
            int hi = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            out.write((hi << 4) | lo);
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[]{0x42, 0x10, 0x31, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /** The radio's SMS_RECEIVED broadcast, and the inbox copy the phone's SMS app writes. */
    static void receiveSms(Application app, String sender, String body) {
        sms(app, sender, 1, body, System.currentTimeMillis());
        android.content.Intent intent = new android.content.Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(sender, body)});
        intent.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(intent, null);
        settle();
    }

    static int count(Application app, Uri uri) {
        try (Cursor rows = app.getContentResolver().query(uri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /**
     * The phone's providers on SQLite: media; sms (threads by address, conversations grouped);
     * call_log; contacts (raw contacts with data rows, phones and contacts views, lookup).
     */
    public static class Provider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        SQLiteDatabase db(Uri uri) {
            if (db != null) {
                return db;
            }
            db = SQLiteDatabase.create(null);
            String media = " (_id integer primary key autoincrement, _data text, _display_name text, title text,"
                    + " bucket_id text, bucket_display_name text, orientation integer default 0,"
                    + " mini_thumb_magic integer default 0, date_added integer, date_modified integer,"
                    + " datetaken integer, mime_type text, _size integer, duration integer, resolution text)";
            db.execSQL("create table images" + media);
            db.execSQL("create table video" + media);
            db.execSQL("create table files" + media);
            db.execSQL("create table thumbnails (_id integer primary key autoincrement, image_id integer,"
                    + " video_id integer, kind integer, _data text)");
            db.execSQL("create table sms (_id integer primary key autoincrement, thread_id integer, address text,"
                    + " person integer, date integer, date_sent integer default 0, read integer default 0,"
                    + " seen integer default 0, status integer default -1, type integer, body text, subject text,"
                    + " service_center text, protocol integer, locked integer default 0, error_code integer default 0,"
                    + " sub_id integer default -1, creator text)");
            db.execSQL("create view conversations as select thread_id, count(*) as msg_count, body as snippet,"
                    + " address, max(date) as date from sms group by thread_id");
            db.execSQL("create table calls (_id integer primary key autoincrement, number text, name text,"
                    + " date integer, duration integer, type integer, new integer default 1, numbertype integer,"
                    + " numberlabel text, countryiso text, geocoded_location text)");
            db.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_type text,"
                    + " account_name text, deleted integer default 0, contact_id integer)");
            db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer,"
                    + " mimetype text, data1 text, data2 text, data3 text)");
            db.execSQL("create view phones as select p._id, p.raw_contact_id, p.raw_contact_id as contact_id,"
                    + " p.raw_contact_id as lookup, (select n.data1 from data n where n.raw_contact_id = p.raw_contact_id"
                    + " and n.mimetype = 'vnd.android.cursor.item/name') as display_name, p.data1, p.data1 as number,"
                    + " p.data2, p.data2 as type, p.mimetype from data p where p.mimetype = 'vnd.android.cursor.item/phone_v2'");
            db.execSQL("create view contacts as select r._id, r._id as lookup, (select n.data1 from data n"
                    + " where n.raw_contact_id = r._id and n.mimetype = 'vnd.android.cursor.item/name') as display_name,"
                    + " (select count(*) from data p where p.raw_contact_id = r._id"
                    + " and p.mimetype = 'vnd.android.cursor.item/phone_v2') as has_phone_number from raw_contacts r");
            return db;
        }

        static String table(Uri uri) {
            List<String> path = uri.getPathSegments();
            String authority = uri.getAuthority();
            if ("media".equals(authority)) {
                if (path.contains("thumbnails")) {
                    return "thumbnails";
                }
                return path.size() > 1 && ("images".equals(path.get(1)) || "video".equals(path.get(1)))
                        ? path.get(1) : "files";
            }
            if ("sms".equals(authority)) {
                return path.size() > 0 && "conversations".equals(path.get(0)) ? "conversations" : "sms";
            }
            if ("call_log".equals(authority)) {
                return "calls";
            }
            String first = path.get(0);
            if ("data".equals(first) && path.size() > 1 && "phones".equals(path.get(1))) {
                return "phones";
            }
            if ("phone_lookup".equals(first)) {
                return "phones";
            }
            return first;
        }

        static final java.util.Map<String, Integer> SMS_BOXES = new java.util.HashMap<>();

        static {
            SMS_BOXES.put("inbox", 1);
            SMS_BOXES.put("sent", 2);
            SMS_BOXES.put("draft", 3);
            SMS_BOXES.put("outbox", 4);
        }

        /** The selection a URI's own path adds: a row id, a box, a lookup key or number. */
        static String where(Uri uri, String selection, List<String> args) {
            List<String> path = uri.getPathSegments();
            String extra = null;
            String last = uri.getLastPathSegment();
            if ("phone_lookup".equals(path.isEmpty() ? "" : path.get(0))) {
                extra = "number = ?";
                args.add(0, last);
            } else if (path.contains("lookup")) {
                extra = "_id = ?";
                args.add(0, path.get(path.indexOf("lookup") + 1));
            } else if ("sms".equals(uri.getAuthority()) && !path.isEmpty() && SMS_BOXES.containsKey(path.get(0))) {
                extra = "type = " + SMS_BOXES.get(path.get(0));
            } else if (last != null && last.matches("\\d+")) {
                extra = ("conversations".equals(path.get(0)) ? "thread_id = " : "_id = ") + last;
            }
            if (extra == null) {
                return selection;
            }
            return selection == null ? extra : "(" + extra + ") and (" + selection + ")";
        }

        static List<String> args(String[] given) {
            return given == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(given));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] given, String order) {
            List<String> args = args(given);
            String where = where(uri, selection, args);
            return db(uri).query(table(uri), projection, where, args.toArray(new String[0]), null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = table(uri);
            values = new ContentValues(values);
            if ("sms".equals(table)) {
                List<String> path = uri.getPathSegments();
                if (!path.isEmpty() && SMS_BOXES.containsKey(path.get(0))) {
                    values.put("type", SMS_BOXES.get(path.get(0)));
                }
                if (values.getAsLong("thread_id") == null) {
                    values.put("thread_id", threadOf(db(uri), values.getAsString("address")));
                }
            }
            if ("raw_contacts".equals(table)) {
                values.remove("account_name");
            }
            long id = db(uri).insert(table, null, values);
            if ("raw_contacts".equals(table)) {
                db(uri).execSQL("update raw_contacts set contact_id = _id where _id = " + id);
            }
            return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
        }

        static long threadOf(SQLiteDatabase db, String address) {
            try (Cursor c = db.rawQuery("select thread_id from sms where address = ? limit 1", new String[]{address})) {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            }
            try (Cursor c = db.rawQuery("select ifnull(max(thread_id), 0) + 1 from sms", null)) {
                c.moveToFirst();
                return c.getLong(0);
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] given) {
            List<String> args = args(given);
            String where = where(uri, selection, args);
            String table = table(uri);
            if ("contacts".equals(table) || "raw_contacts".equals(table)) {
                String[] a = args.toArray(new String[0]);
                try (Cursor ids = db(uri).query("contacts", new String[]{"_id"}, where, a, null, null, null)) {
                    while (ids.moveToNext()) {
                        db(uri).delete("data", "raw_contact_id = " + ids.getLong(0), null);
                    }
                }
                return db(uri).delete("raw_contacts", where, a);
            }
            if ("conversations".equals(table)) {
                table = "sms";
            }
            return db(uri).delete(table, where, args.toArray(new String[0]));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] given) {
            List<String> args = args(given);
            return db(uri).update(table(uri), values, where(uri, selection, args), args.toArray(new String[0]));
        }

        @Override
        public ContentProviderResult[] applyBatch(java.util.ArrayList<ContentProviderOperation> operations)
                throws OperationApplicationException {
            ContentProviderResult[] results = new ContentProviderResult[operations.size()];
            for (int i = 0; i < operations.size(); i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            return results;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
