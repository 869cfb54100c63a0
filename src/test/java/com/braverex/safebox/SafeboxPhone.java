package com.braverex.safebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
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
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putString("MD5Pass", BmsUtils.md5Hex(("bkis" + PASSWORD).getBytes()));
        prefs.putInt("LoginOk", 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it found first; each test has its own storage folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        Robolectric.setupContentProvider(Provider.class, "media");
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

    /** The phone's providers on one SQLite database: media, sms, call_log and contacts. */
    public static class Provider extends ContentProvider {
        static SQLiteDatabase last;
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            if (last != null) {
                last.close();
            }
            db = last = SQLiteDatabase.create(null);
            String media = " (_id integer primary key autoincrement, _data text, _display_name text, title text,"
                    + " bucket_id text, bucket_display_name text, orientation integer default 0,"
                    + " mini_thumb_magic integer default 0, date_added integer, date_modified integer,"
                    + " datetaken integer, mime_type text, _size integer, duration integer, resolution text)";
            db.execSQL("create table images" + media);
            db.execSQL("create table video" + media);
            db.execSQL("create table thumbnails (_id integer primary key autoincrement, image_id integer,"
                    + " video_id integer, kind integer, _data text)");
            db.execSQL("create table files" + media);
            return true;
        }

        static String table(Uri uri) {
            List<String> path = uri.getPathSegments();
            if ("media".equals(uri.getAuthority())) {
                if (path.contains("thumbnails")) {
                    return "thumbnails";
                }
                return path.size() > 1 && ("images".equals(path.get(1)) || "video".equals(path.get(1)))
                        ? path.get(1) : "files";
            }
            return path.get(0);
        }

        static String byId(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                String id = "_id = " + last;
                return selection == null ? id : "(" + selection + ") and " + id;
            }
            return selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, byId(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), byId(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, byId(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
