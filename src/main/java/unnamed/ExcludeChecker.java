package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ignore list ("ignoreapps.db"): apps (type 2, matched by package name) and APK files (type
 * 1, matched by path) that the user chose to keep. status is the threat type they were flagged
 * with.
 */
public class ExcludeChecker extends SQLiteOpenHelper {
    public static final String TABLE = "ignore_apps";
    public static final String[] columns = {"_id", "package_name", "path", "type", "status"};
    public static ExcludeChecker instance;

    public ExcludeChecker(Context context) {
        super(context, "ignoreapps.db", null, 1);
    }

    public static synchronized ExcludeChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ExcludeChecker(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, path TEXT, type INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public synchronized long add(String packageName, String path, int type, int status) {
        if (isExcluded(packageName, path, type)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(columns[1], packageName);
        values.put(columns[2], path);
        values.put(columns[3], type);
        values.put(columns[4], status);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Type 2 looks the package name up, any other type the path.
     */
    public synchronized boolean isExcluded(String packageName, String path, int type) {
        String key = type == 2 ? packageName : path;
        if (key == null) {
            return false;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{columns[0]},
                (type == 2 ? columns[1] : columns[2]) + " = ? AND " + columns[3] + " = ?",
                new String[]{key, String.valueOf(type)}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized Cursor getAll() {
        return getReadableDatabase().query(TABLE, columns, null, null, null, null, columns[0]);
    }

    public synchronized boolean removeByPackage(String packageName) {
        return getWritableDatabase().delete(TABLE, columns[1] + " = ? AND " + columns[3] + " = 2", new String[]{packageName}) > 0;
    }

    public synchronized boolean removeByPath(String path) {
        return getWritableDatabase().delete(TABLE, columns[2] + " = ?", new String[]{path}) > 0;
    }
}
