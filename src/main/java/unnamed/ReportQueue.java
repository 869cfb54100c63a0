package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Detections of the current scan batch waiting to be reported ("report_queue.db"). The warning
 * screens look a package up here to show its threat.
 */
public class ReportQueue extends SQLiteOpenHelper {
    public static ReportQueue instance;

    public ReportQueue(Context context) {
        super(context, "report_queue.db", null, 1);
    }

    public static synchronized ReportQueue getInstance(Context context) {
        if (instance == null) {
            instance = new ReportQueue(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS report_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, package_name TEXT, type INTEGER, status INTEGER, md5 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public synchronized long add(AppScanRecord record) {
        ContentValues values = new ContentValues();
        values.put("label", record.label);
        values.put("package_name", record.packageName);
        values.put("type", record.type);
        values.put("status", record.status);
        values.put("md5", record.md5Short);
        return getWritableDatabase().insert("report_queue", null, values);
    }

    /** A file detection: the file's name takes the place of the package. */
    public long add(MalwareItem item) {
        return add(new AppScanRecord(item.name, item.name, item.type, 1, item.md5));
    }

    /** The latest detection of packageName, or null. */
    public synchronized AppScanRecord findByPackage(String packageName) {
        Cursor cursor = getReadableDatabase().query("report_queue",
                new String[]{"label", "package_name", "type", "status", "md5"}, "package_name = ?",
                new String[]{packageName}, null, null, "_id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new AppScanRecord(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4));
        } finally {
            cursor.close();
        }
    }

    public synchronized void clearAll() {
        getWritableDatabase().delete("report_queue", null, null);
    }
}
