package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Reads one table of a SQLite file that is not one of the app's own databases, such as a backup
 * unpacked or downloaded to the SD card.
 */
public class AndroidDatabaseManager {
    public final String path;
    public final String table;
    public final int version;
    public SQLiteDatabase database;

    public AndroidDatabaseManager(Context context, String path, String table, int version) {
        this.path = path;
        this.table = table;
        this.version = version;
    }

    /**
     * Every row of the table, or null when the file is missing; the database closes with the
     * cursor's owner, so callers only close the cursor.
     */
    public Cursor getCursor() {
        if (!new File(path).exists()) {
            return null;
        }
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        return database.query(table, null, null, null, null, null, null);
    }
}
