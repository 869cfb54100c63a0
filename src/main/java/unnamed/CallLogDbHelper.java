/*
 * Keeps call log rows in a local SQLite table and reads them back as CallLogEntry objects.
 * getInstance stores a fresh helper in the static instance, which queryAll then uses to open the
 * database, so getInstance must be called before queryAll. readRow maps one cursor row to an entry
 * by column position. A schema version change drops the table and recreates it, so stored rows are
 * lost.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CallLogDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "calllog";
    private static final String DATABASE_NAME = "tmpCall.db";
    public static CallLogDbHelper instance;
    /**
     * readRow reads by position in this order, so reordering these names would shift the indexes
     * it uses.
     */
    public static final String[] COL = new String[]{"_id", "number", "date", "duration", "type", "call_new", "user_id"};
    public static SQLiteDatabase database;

    public CallLogDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public static synchronized CallLogDbHelper getInstance(Context context) {
        instance = new CallLogDbHelper(context);
        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The date column is UNIQUE, so no two rows can share a date value; creation errors
            // are swallowed.
            db.execSQL("create table if not exists " + TABLE_NAME + " (" + COL[0] + " integer primary key autoincrement," + COL[1] + " text," + COL[2] + " long UNIQUE," + COL[3] + " long," + COL[4] + " long," + COL[5] + " long," + COL[6] + " integer);");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("drop table " + TABLE_NAME);
            onCreate(db);
        } catch (Exception ignored) {
        }
    }

    public ArrayList queryAll() {
        try {
            // If opening fails, the database from an earlier call is reused; when there is none,
            // the query throws and queryAll returns null.
            database = instance.getWritableDatabase();
        } catch (Exception ignored) {
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);

            ArrayList<CallLogEntry> list = new ArrayList();
            while (cursor.moveToNext()) {
                // A row that readRow cannot read is added as null rather than skipped, so callers
                // may see null entries.
                list.add(readRow(cursor));
            }
            return list;
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final CallLogEntry readRow(Cursor cursor) {
        CallLogEntry entry = null;
        try {
            // Order: { "_id", "number", "date", "duration", "type", "call_new", "user_id" };
            entry = new CallLogEntry(cursor.getString(1), cursor.getLong(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getInt(6));
        } catch (Exception ignored) {
        }
        return entry;
    }
}
