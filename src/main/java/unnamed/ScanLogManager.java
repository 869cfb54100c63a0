package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The threats of the last manual scan (table malware_file_list_2014 of "scan_log.db"), which the
 * malware list shows after the scan. category 0 rows are packages, 1 rows need a licence.
 */
public class ScanLogManager extends SQLiteOpenHelper {
    public static ScanLogManager instance;
    public static ScanLogManager helper;
    public static SQLiteDatabase database;

    public ScanLogManager(Context context) {
        super(context, "scan_log.db", null, 1);
    }

    public static synchronized ScanLogManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanLogManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS malware_file_list_2014 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, package_name TEXT, type INTEGER, category INTEGER, md5 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Makes this the helper that openDatabase opens. */
    public void open() {
        helper = this;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public void addAppRecord(AppScanRecord record) {
        MalwareItem item = new MalwareItem(record.label, record.type, record.packageName, record.md5Short);
        addMalwareItem(item);
    }

    public synchronized void addMalwareItem(MalwareItem item) {
        open();
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("package_name", item.packageName);
        values.put("type", item.type);
        values.put("category", item.category);
        values.put("md5", item.md5);
        openDatabase().insert("malware_file_list_2014", null, values);
    }

    public synchronized ArrayList<MalwareItem> getItems() {
        open();
        ArrayList<MalwareItem> items = new ArrayList<MalwareItem>();
        Cursor cursor = openDatabase().query("malware_file_list_2014",
                new String[]{"name", "package_name", "type", "category", "md5"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                MalwareItem item = new MalwareItem(cursor.getString(0), cursor.getInt(2), cursor.getString(1), cursor.getString(4));
                item.category = cursor.getInt(3);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
