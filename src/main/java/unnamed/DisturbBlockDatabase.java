package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Store of the disturb block: blocked notifications (notification_block), apps whose
 * notifications are never blocked (white_list_disturb_block), apps ignored for 30 days
 * (ignore_thirdty_day_disturb_block), and the rarely-used-app tables that RareUseManager uses.
 * Callers query the shared database handle directly after openDatabase.
 */
public class DisturbBlockDatabase extends SQLiteOpenHelper {
    public static DisturbBlockDatabase instance;
    public static SQLiteDatabase database;

    public DisturbBlockDatabase(Context context) {
        super(context.getApplicationContext(), "disturb_block.db", null, 1);
    }

    public static synchronized DisturbBlockDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DisturbBlockDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order of notification_block is read by position in NotificationsListActivity.
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_block (id integer primary key autoincrement,"
                + "notification_title text,notification_content text,notification_package text,"
                + "notification_time long,notification_id long,notification_icon blob)");
        db.execSQL("CREATE TABLE IF NOT EXISTS white_list_disturb_block (_id integer primary key autoincrement,"
                + "package_name_white_list_disturb text,notification_id_white_list_disturb long)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ignore_thirdty_day_disturb_block (package_name_app_ignore text"
                + " primary key,time_app_ignore long)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_app_rare_use (package_name_app_rare_use text primary key,"
                + "time_detect_app_rare_use long,status_app_rare_use integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_ignore_app_rare_use (_id integer primary key autoincrement,"
                + "package_name_ignore_app_rare_use text,time_ignore_app_rare_use long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public synchronized void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
    }

    /**
     * Number of blocked notifications waiting in notification_block.
     */
    public int getCount() {
        return countRows("SELECT COUNT(*) FROM notification_block", null);
    }

    public boolean isInWhiteList(String packageName) {
        return countRows("SELECT COUNT(*) FROM white_list_disturb_block WHERE package_name_white_list_disturb = ?",
                new String[]{packageName}) > 0;
    }

    public void deleteWhiteList(String packageName) {
        openDatabase();
        database.delete("white_list_disturb_block", "package_name_white_list_disturb = ?", new String[]{packageName});
    }

    /**
     * True once the user chose to ignore the rarely-used-app warning for this package.
     */
    public boolean isIgnored(String packageName) {
        return countRows("SELECT COUNT(*) FROM table_ignore_app_rare_use WHERE package_name_ignore_app_rare_use = ?",
                new String[]{packageName}) > 0;
    }

    public final int countRows(String query, String[] args) {
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, args);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
