package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * image.db: one row per private image, keyed by the name of its encrypted file.
 */
public class ImageDb extends SQLiteOpenHelper {

    public static final String TABLE = "image";
    public static final String[] COLUMNS = {"name", "backup_name", "folder_path", "thumbnail_path", "date", "phone_number"};

    public static ImageDb instance;

    public ImageDb(Context context) {
        super(context, "image.db", null, 1);
    }

    public static synchronized ImageDb getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists image (_id integer primary key autoincrement, name text, "
                + "backup_name text unique, folder_path text, thumbnail_path text, date integer, phone_number text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists image");
        onCreate(db);
    }

    public static ContentValues toValues(ImageRecord record) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], record.name);
        values.put(COLUMNS[1], record.backupName);
        values.put(COLUMNS[2], record.folderPath);
        values.put(COLUMNS[3], record.thumbnailPath);
        values.put(COLUMNS[4], record.date);
        values.put(COLUMNS[5], record.phoneNumber);
        return values;
    }

    /** The record of the encrypted file of that name, or null. */
    public ImageRecord findRecord(String backupName) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "backup_name = ?", new String[]{backupName},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ImageRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4), cursor.getString(5));
        } finally {
            cursor.close();
        }
    }

    public long insertRecord(ImageRecord record) {
        return getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(record),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Replaces the record stored under backupName. */
    public int updateRecord(String backupName, ImageRecord record) {
        return getWritableDatabase().update(TABLE, toValues(record), "backup_name = ?", new String[]{backupName});
    }

    public int deleteRecord(ImageRecord record) {
        return getWritableDatabase().delete(TABLE, "backup_name = ?", new String[]{record.backupName});
    }
}
