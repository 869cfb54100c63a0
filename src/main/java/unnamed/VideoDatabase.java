package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * video.db: one row per private video, keyed by its stored file name.
 */
public class VideoDatabase extends SQLiteOpenHelper {

    public static final String TABLE = "video";
    public static final String[] COLUMNS = {"name", "file_name", "folder", "path", "date", "size", "duration"};

    public static VideoDatabase instance;

    public VideoDatabase(Context context) {
        super(context, "video.db", null, 1);
    }

    public static synchronized VideoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists video (_id integer primary key autoincrement, name text, "
                + "file_name text unique, folder text, path text, date integer, size text, duration text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists video");
        onCreate(db);
    }

    public VideoRecord findRecord(String fileName) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "file_name = ?", new String[]{fileName},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new VideoRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6));
        } finally {
            cursor.close();
        }
    }

    /** Stores the record (replacing one with the same file name); false when it could not be written. */
    public boolean insertRecord(VideoRecord record) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], record.name);
        values.put(COLUMNS[1], record.fileName);
        values.put(COLUMNS[2], record.folder);
        values.put(COLUMNS[3], record.path);
        values.put(COLUMNS[4], record.date);
        values.put(COLUMNS[5], record.size);
        values.put(COLUMNS[6], record.duration);
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public int deleteRecord(VideoRecord record) {
        return getWritableDatabase().delete(TABLE, "file_name = ?", new String[]{record.fileName});
    }
}
