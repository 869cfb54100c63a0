package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * folder.db: one row per private folder, kept as a password zip in the safebox folder directory.
 * The row gives the folder's name, its key, the directory it came from (where a restore puts it
 * back), the zip path, date and size.
 */
public class FileDatabase extends SQLiteOpenHelper {

    public static final String TABLE = "folder";
    public static final String[] COLUMNS = {"_id", "name", "key", "directory", "path", "date", "size"};

    public static FileDatabase instance;

    public FileDatabase(Context context) {
        super(context, "folder.db", null, 1);
    }

    public static synchronized FileDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FileDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists folder (_id integer primary key autoincrement, name text, "
                + "key text, directory text, path text, date text, size text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists folder");
        onCreate(db);
    }

    /** The folder stored under that name, or null. */
    public FileInfo findByName(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "name = ?", new String[]{name},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new FileInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6));
        } finally {
            cursor.close();
        }
    }

    public long insert(FileInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], info.name);
        values.put(COLUMNS[2], info.key);
        values.put(COLUMNS[3], info.directory);
        values.put(COLUMNS[4], info.path);
        values.put(COLUMNS[5], info.date);
        values.put(COLUMNS[6], info.size);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public int deleteByKey(String key) {
        return getWritableDatabase().delete(TABLE, "key = ?", new String[]{key});
    }
}
