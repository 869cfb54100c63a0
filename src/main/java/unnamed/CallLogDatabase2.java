package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The second report table, report_2 of the "BAIS" database (same columns as report: _id, type,
 * detail, date, phoneNumCrypted), whose rows the network timer sends to the server.
 */
public class CallLogDatabase2 {
    public final Context context;
    public SQLiteDatabase database;

    public CallLogDatabase2(Context context) {
        this.context = context;
    }

    public final SQLiteDatabase open() {
        if (database == null || !database.isOpen()) {
            database = new DatabaseAdapter.DatabaseHelper(context, "BAIS", null, 5)
                    .getWritableDatabase();
        }
        return database;
    }

    /**
     * The reports not yet accepted by the server, newest first; null when the database cannot be
     * opened. The caller closes the cursor.
     */
    public Cursor getPendingReports() {
        try {
            return open().query("report_2", new String[]{"_id", "type", "detail", "date",
                    "phoneNumCrypted"}, null, null, null, null, "_id DESC");
        } catch (Exception e) {
            return null;
        }
    }

    public boolean deleteReport(int id) {
        try {
            return open().delete("report_2", "_id = ?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
