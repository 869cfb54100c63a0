package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A Singleton SQLiteOpenHelper class responsible for managing the local file database.
 * This class handles the creation, upgrade, and querying of file-related metadata stored within the application.
 */
public class FileDbHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance; openDatabase reads it, so getInstance must run first.
     */
    public static FileDbHelper instance;
    /**
     * Writable database shared by every caller; openDatabase reopens it when null or closed.
     */
    public static SQLiteDatabase database;

    /**
     * Same order as the table built in onCreate, with _id at index 0, so cursor indices 1 to 6
     * match FILE_COLUMNS[1] to [6].
     */
    public static final String[] FILE_COLUMNS = {"_id", "oldname", "bkavname", "oldparent", "path", "date", "size", "user_id"};

    /**
     * Creates the helper for the "file.db" database.
     * @param context The application context.
     */
    public FileDbHelper(Context context) {
        // Version 1. Raising it runs onUpgrade, which drops the table and every stored row.
        super(context, "file.db", null, 1);
    }

    /**
     * Retrieves the singleton instance of FileDbHelper.
     * @param context The application context.
     * @return The singleton instance.
     */
    public static synchronized FileDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileDbHelper(context);
        }
        return instance;
    }

    /**
     * Retrieves metadata for a specific file identified by its stored name.
     * @param storedName The name under which the file is stored.
     * @return A FileInfo object containing the file details, or null if reading failed.
     */
    public FileInfo getFileInfo(String storedName) {
        FileInfo fileInfo = new FileInfo();
        FileInfo result = null;
        openDatabase();
        Cursor cursor = null;
        try {
            // A null projection returns all columns in table order, which the index-based reads
            // below rely on. Only rows with user_id 1 match.
            cursor = database.query(
                    "file",
                    null,
                    "bkavname = ? AND user_id =? ",
                    new String[]{storedName, String.valueOf(1)},
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                cursor.moveToNext();
                fileInfo.displayName = cursor.getString(1);
                fileInfo.storedName = cursor.getString(2);
                fileInfo.restorePath = cursor.getString(3);
                fileInfo.filePath = cursor.getString(4);
                fileInfo.date = cursor.getString(5);
                fileInfo.size = cursor.getString(6);
            }
            result = fileInfo;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Closes the singleton helper when the object is garbage collected.
     */
    @Override
    public void finalize() throws Throwable {
        if (instance != null) {
            instance.close();
        }
        super.finalize();
    }

    /**
     * Called when the database is created for the first time.
     * @param db The database.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // Builds "create table if not exists file (_id integer primary key autoincrement,oldname
        // text,...,size text,user_id integer);"; every data column is text except user_id.
        String sql = StringUtils.newBuilder("create table if not exists file (_id integer primary key autoincrement,")
                .append(FILE_COLUMNS[1]).append(" text,")
                .append(FILE_COLUMNS[2]).append(" text,")
                .append(FILE_COLUMNS[3]).append(" text,")
                .append(FILE_COLUMNS[4]).append(" text,")
                .append(FILE_COLUMNS[5]).append(" text,")
                .append(FILE_COLUMNS[6]).append(" text,")
                .append(FILE_COLUMNS[7]).append(" integer);").toString();
        db.execSQL(sql);
    }

    /**
     * Called when the database needs to be upgraded.
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Nothing is migrated: all rows are dropped before the schema is recreated.
            db.execSQL("drop table file");
            onCreate(db);
        } catch (Exception e) {}
    }

    /**
     * Opens the database in writable mode.
     * @return True if the database was successfully opened.
     */
    public static boolean openDatabase() {
        boolean result;
        try {
            // Reopens when the cached database was closed elsewhere; any failure returns false
            // instead of throwing.
            if (database == null || (database != null && !database.isOpen())) {
                database = instance.getWritableDatabase();
            }
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Inserts new file metadata into the 'file' table.
     * @param fileInfo The file metadata to persist.
     * @return True if the insertion was successful.
     */
    public boolean insertFileInfo(FileInfo fileInfo) {
        openDatabase();
        boolean result;
        try {
            ContentValues values = new ContentValues();
            values.put(FILE_COLUMNS[1], fileInfo.displayName);
            values.put(FILE_COLUMNS[2], fileInfo.storedName);
            values.put(FILE_COLUMNS[3], fileInfo.restorePath);
            values.put(FILE_COLUMNS[4], fileInfo.filePath);
            values.put(FILE_COLUMNS[5], fileInfo.date);
            values.put(FILE_COLUMNS[6], fileInfo.size);
            // user_id is always 1, the value getFileInfo filters on.
            values.put(FILE_COLUMNS[7], 1);
            // insertOrThrow throws instead of returning -1, so the catch turns every failure into
            // false.
            database.insertOrThrow("file", null, values);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Deletes a file entry from the database based on its stored name.
     * @param storedName The name under which the file is stored.
     * @return The number of rows deleted.
     */
    public int deleteByStoredName(String storedName) {
        openDatabase();
        // Matches bkavname for any user_id; returns 0 when no row matches.
        return database.delete(
                "file",
                StringUtils.concat(new StringBuilder(), FILE_COLUMNS[2], "=?"),
                new String[]{storedName}
        );
    }

    /**
     * Inserts the records of an external Cursor into the 'file' table and closes the Cursor.
     * @param cursor The Cursor containing file records to be imported.
     */
    public void insertFromCursor(Cursor cursor) {
        if (cursor != null) {
            openDatabase();
            try {
                // The source cursor must use the same column layout. Its _id and user_id are not
                // copied; user_id is set to 1.
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put(FILE_COLUMNS[1], cursor.getString(1));
                    values.put(FILE_COLUMNS[2], cursor.getString(2));
                    values.put(FILE_COLUMNS[3], cursor.getString(3));
                    values.put(FILE_COLUMNS[4], cursor.getString(4));
                    values.put(FILE_COLUMNS[5], cursor.getString(5));
                    values.put(FILE_COLUMNS[6], cursor.getString(6));
                    values.put(FILE_COLUMNS[7], 1);
                    database.insertOrThrow("file", null, values);
                }
            } catch (Exception e) {
                // The first failing row ends the import; rows inserted before it stay, since no
                // transaction wraps the loop.
                e.printStackTrace();
            }
            // Closed here whether or not the import failed, so callers must not use the cursor
            // afterwards.
            cursor.close();
        }
    }
}
