/*
 * Stores captured notification records (title, content, package, time and a PNG icon) in the
 * Notifications table of the "NotificationBlock" SQLite database. One helper instance and one open
 * database handle are kept in static fields. openDatabase reopens the handle through that
 * instance, so getInstance must run before any data method. Reads map columns by position into
 * AppEntry, with title in activityName and content in appName. Most methods swallow exceptions and
 * return defaults.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDatabase extends SQLiteOpenHelper {

    /**
     * Shared handle used by every data method; openDatabase reopens it when it is null or closed.
     */
    public static SQLiteDatabase database;
    public static NotificationDatabase instance;

    public NotificationDatabase(Context context) {
        super(context, "NotificationBlock", null, 1);
    }

    /**
     * Creates the helper with the first context passed; later calls return it whatever context
     * they pass.
     */
    public static NotificationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDatabase(context);
        }
        return instance;
    }

    /**
     * Returns the number of rows deleted, or -1 on any failure, including a missing instance.
     */
    public int deleteAll() {
        try {
            openDatabase();
            return database.delete("Notifications", null, null);
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Returns records newest first. An icon that fails to decode leaves icon unset but the entry
     * is still added. A failure in the query returns whatever was collected before it.
     */
    public List<AppEntry> getAllNotifications() {
        List<AppEntry> notificationList = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM Notifications ORDER BY Notification_Time DESC", null);
            while (cursor.moveToNext()) {
                AppEntry NotificationEntry = new AppEntry();
                NotificationEntry.activityName = cursor.getString(0);
                NotificationEntry.appName = cursor.getString(1);
                NotificationEntry.packageName = cursor.getString(2);
                NotificationEntry.time = cursor.getLong(3);
                try {
                    NotificationEntry.icon = BmsUtils.bytesToDrawable(cursor.getBlob(4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationList.add(NotificationEntry);
            }
        } catch (Exception ignored) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return notificationList;
    }

    /**
     * One AppEntry per distinct package, with only packageName filled.
     */
    public List<AppEntry> getPackageNames() {
        List<AppEntry> notificationList = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT DISTINCT Notification_Package_Name FROM Notifications", null);
            while (cursor.moveToNext()) {
                AppEntry NotificationEntry = new AppEntry();
                NotificationEntry.packageName = cursor.getString(0);
                notificationList.add(NotificationEntry);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return notificationList;
    }

    public void openDatabase() {
        // Calls getWritableDatabase on the static instance, not on this object, so it fails if
        // getInstance was never called.
        if ((database == null) || ((database != null) && (!database.isOpen())))
            database = instance.getWritableDatabase();
    }

    @Override
    public void finalize()
            throws Throwable {
        super.finalize();
        if (instance != null)
            instance.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters, because the readers use positional indexes 0 to 4.
        String notifications = "CREATE TABLE Notifications(" +
                "Notification_Title TEXT, " +

                "Notification_Content TEXT, " +
                "Notification_Package_Name TEXT, " +
                "Notification_Time INTEGER, " +
                "Notification_Icon BLOB)";
        db.execSQL(notifications);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored record on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS Notifications");
        String notifications = "CREATE TABLE Notifications(" +
                "Notification_Title TEXT, " +

                "Notification_Content TEXT, " +
                "Notification_Package_Name TEXT, " +
                "Notification_Time INTEGER, " +
                "Notification_Icon BLOB)";
        db.execSQL(notifications);
    }

    /**
     * A failure while inserting, including icon conversion, silently drops the record.
     */
    public void insertNotification(AppEntry NotificationEntry) {
        try {
            openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Notification_Package_Name", NotificationEntry.packageName);
            cv.put("Notification_Title", NotificationEntry.activityName);
            cv.put("Notification_Content", NotificationEntry.appName);
            cv.put("Notification_Time", NotificationEntry.time);
            cv.put("Notification_Icon", BmsUtils.drawableToPng(NotificationEntry.icon));
            database.insert("Notifications", null, cv);
        } catch (Exception ignored) {
        }
    }

    /**
     * openDatabase runs outside the try, so a failure there propagates. A failing query returns 0.
     */
    public int getCount() {
        int number = 0;
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) from Notifications", null);
            cursor.moveToFirst();
            number = cursor.getInt(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return number;
    }

    public void deleteByPackage(String pn) {
        try {
            openDatabase();
            // The package name is bound as a parameter rather than joined into the SQL.
            database.execSQL("DELETE FROM Notifications WHERE Notification_Package_Name=?", new Object[]{pn});
        } catch (Exception ignored) {
        }
    }
}
