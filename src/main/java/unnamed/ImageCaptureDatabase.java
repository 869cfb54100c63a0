/*
 * Stores captured images in one SQLite table, with a timestamp, the image bytes, a JPEG of an app
 * icon and the app name per row, and reads them back as CaptureImage objects. One helper lives in
 * the static instance and one connection in the static database. getInstance must run before any
 * other call, because openDatabase reopens the connection from instance whenever it is null or
 * closed. Every read, insert and delete calls openDatabase first. Inserts and deletes catch every
 * exception and return normally, so a failed write leaves the table as it was.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ImageCaptureDatabase extends SQLiteOpenHelper {
    public static ImageCaptureDatabase instance;
    public Context context;
    public static SQLiteDatabase database;

    public ImageCaptureDatabase(Context context) {
        super(context, "database_image_capture_ver3", null, 1);
        this.context = context;
    }

    public static ImageCaptureDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCaptureDatabase(context);
        }
        return instance;
    }

    public static void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
    }

    public ArrayList<CaptureImage> getAllImages() {
        ArrayList<CaptureImage> images = new ArrayList<>();
        String sql = "SELECT * FROM " + "table_name_image_capture" + " ORDER BY " + "column_time_image_capture" + " DESC";
        openDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            CaptureImage image = new CaptureImage();
            // Columns are read by index, so positions 0 to 3 must stay in the CREATE TABLE order:
            // time, image, icon, app name.
            image.time = cursor.getLong(0);
            // A null blob throws inside this try; the row is still added, with its time and any
            // fields set before the throw.
            try {
                byte[] imageByte = cursor.getBlob(1);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                image.picture = new BitmapDrawable(bitmap);

                byte[] appIconByte = cursor.getBlob(2);
                Bitmap iconAppBitmap = BitmapFactory.decodeByteArray(appIconByte, 0, appIconByte.length);
                image.icon = new BitmapDrawable(iconAppBitmap);

                image.appName = cursor.getString(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            images.add(image);
        }
        cursor.close();
        return images;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INT column uses SQLite integer storage, which holds 64-bit values, so millisecond
        // timestamps fit.
        db.execSQL("CREATE TABLE " + "table_name_image_capture" + "(" + "column_time_image_capture" + " INT, " + "column_image_capture" + " BLOB," + "column_image_icon_capture" + " BLOB," + "column_app_name" + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "table_name_image_capture");
    }

    public void insertImage(long time, byte[] image, String appName) {
        try {
            openDatabase();
            // The icon is fetched through BmsUtils.getAppIcon using appName and re-encoded as JPEG
            // at quality 100; the captured image bytes are stored exactly as passed in.
            Bitmap bitmapIcon = BmsUtils.drawableToBitmap(BmsUtils.getAppIcon(context, appName));

            ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
            bitmapIcon.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
            byte[] iconImage = outPutStream.toByteArray();

            ContentValues contentValues = new ContentValues();

            contentValues.put("column_time_image_capture", time);
            contentValues.put("column_image_capture", image);
            contentValues.put("column_image_icon_capture", iconImage);
            contentValues.put("column_app_name", appName);

            database.insert("table_name_image_capture", null, contentValues);

            getAllImages();
        } catch (Exception e) {

        }
    }

    public void deleteImage(long time) {
        // Every row whose time equals the argument is removed, so two captures stored with the
        // same value, say 1700, both go in one call.
        String sql = "DELETE FROM " + "table_name_image_capture" + " WHERE " + "column_time_image_capture" + " = " + time;
        openDatabase();
        try {
            database.execSQL(sql);
        } catch (Exception e) {

        }
    }

    public void deleteAllImages() {
        // Empties the table but keeps its definition.
        String sql = "DELETE FROM " + "table_name_image_capture";
        openDatabase();
        try {
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }
}
