package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Rarely used apps found by the usage check, in table_app_rare_use of the disturb block database.
 * Status 0 is a normal warning, 2 an app waiting to be stopped.
 */
public class RareUseManager {
    public static RareUseManager instance;
    public static SQLiteDatabase database;
    public final Context context;

    public RareUseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void openWritable() {
        DisturbBlockDatabase helper = DisturbBlockDatabase.getInstance(context);
        helper.openDatabase();
        database = DisturbBlockDatabase.database;
    }

    /**
     * Stored status of the package, 0 when it has no record.
     */
    public int getStatus(String packageName) {
        openWritable();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT status_app_rare_use FROM table_app_rare_use WHERE package_name_app_rare_use = ?",
                    new String[]{String.valueOf(packageName)});
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteRecord(String packageName) {
        openWritable();
        database.delete("table_app_rare_use", "package_name_app_rare_use = ?", new String[]{String.valueOf(packageName)});
    }

    /**
     * Puts the package back as a normal (status 0) record detected now.
     */
    public void restoreRecord(String packageName) {
        openWritable();
        ContentValues values = new ContentValues();
        values.put("package_name_app_rare_use", String.valueOf(packageName));
        values.put("time_detect_app_rare_use", System.currentTimeMillis());
        values.put("status_app_rare_use", 0);
        database.insertWithOnConflict("table_app_rare_use", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
