/*
 * Stores a private copy of call-log rows in the calllog table of safebox_calllog.db and answers
 * the lookups, counts and updates built on it. One static helper and one static SQLiteDatabase
 * handle are shared by all callers. getInstance must therefore run before any other method, and
 * every method calls openDatabase first so that a closed handle is reopened. Numbers are matched
 * both as given and in the form returned by AppCompatDelegateImpl.j.l, and most reads are limited
 * to user_id 1. Failures are mostly swallowed and turned into -1, 0, false or null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;


import java.util.ArrayList;

public class CallLogDatabase extends SQLiteOpenHelper {
    public static CallLogDatabase instance;
    public static SQLiteDatabase database;
    /**
     * Entry order matches the table and the cursor positions that readRecord and importCursor
     * read, so reordering entries changes which value lands in which column.
     */
    public static final String[] columns = {
            "_id",
            "number",
            "date",
            "duration",
            "type",
            "call_new",
            "user_id"
    };
    public static ContactDatabase contacts;

    public CallLogDatabase(Context context) {
        super(context, "safebox_calllog.db", null, 1);
    }

    /**
     * Only the first context creates the helper, but the contact store is fetched again on every
     * call.
     */
    public static synchronized CallLogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CallLogDatabase(context);
        }
        contacts = ContactDatabase.getInstance(context);
        return instance;
    }

    /**
     * Returns false when getWritableDatabase throws, or when instance is still null because
     * getInstance has not run; the old handle is then kept.
     */
    public static boolean openDatabase() {
        try {
            if (database == null || (database != null && database.isOpen() == false)) {
                database = instance.getWritableDatabase();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Closes the shared static helper, not just this object, so later calls depend on
        // openDatabase to reopen it.
        if (instance != null) {
            instance.close();
        }
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            // date is UNIQUE, so inserting a second row with the same date throws, and the insert
            // methods return -1 or skip that row.
            database.execSQL("create table if not exists calllog (_id integer primary key autoincrement,"
                    + columns[1] + " text," + columns[2] + " long UNIQUE," + columns[3] + " long,"
                    + columns[4] + " long," + columns[5] + " long," + columns[6] + " integer);");
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // Drops every stored row before recreating an empty table.
            database.execSQL("drop table calllog");
            onCreate(database);
        } catch (Exception e) {
        }
    }

    /**
     * Copies each row of a cursor laid out like columns, reading positions 1 to 5 and forcing
     * user_id to 1. A row that fails, such as one with a duplicate date, is skipped without
     * stopping the import. The result counts only inserted rows, and the cursor is closed here.
     */
    public int importCursor(Cursor cursor) {
        int count = 0;
        if (cursor != null) {
            openDatabase();
            try {
                while (cursor.moveToNext()) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put(columns[1], cursor.getString(1));
                        values.put(columns[2], cursor.getLong(2));
                        values.put(columns[3], cursor.getLong(3));
                        values.put(columns[4], cursor.getLong(4));
                        values.put(columns[5], cursor.getLong(5));
                        values.put(columns[6], 1);
                        long id = database.insertOrThrow("calllog", null, values);
                        if (id > 0) {
                            count++;
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Inserts one row for user 1 and returns its row id, or -1 when the insert throws.
     */
    public long insertNumber(String number, long date, long duration, long type, long callNewFlag) {
        openDatabase();
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(columns[1], number);
            values.put(columns[2], date);
            values.put(columns[3], duration);
            values.put(columns[4], type);
            values.put(columns[5], callNewFlag);
            values.put(columns[6], 1);
            id = database.insertOrThrow("calllog", null, values);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Works like insertNumber but takes the values from the entry and stores the given user
     * instead of 1.
     */
    public long insertRecord(CallLogEntry record, int user) {
        openDatabase();
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(columns[1], record.number);
            values.put(columns[2], Long.valueOf(record.date));
            values.put(columns[3], Long.valueOf(record.duration));
            values.put(columns[4], Long.valueOf(record.type));
            values.put(columns[5], Long.valueOf(record.callNew));
            values.put(columns[6], user);
            id = database.insertOrThrow("calllog", null, values);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Deletes rows whose number equals either the raw or the AppCompatDelegateImpl.j.l form,
     * across all users.
     */
    public int deleteNumber(String number) {
        openDatabase();
        String formattedNumber = AppCompatDelegateImpl.j.l(number);
        int count = database.delete("calllog", "number = ? or number = ?",
                new String[]{number, formattedNumber});
        // Falls back to a suffix match only when nothing was deleted and the input is longer than
        // seven characters. The pattern is % plus the formatted number without its first
        // character, so a formatted 0123456789 removes any number ending in 123456789.
        if (count <= 0 && number.length() > 7) {
            count = database.delete("calllog", "number like ?", new String[]{
                    StringUtils.newBuilder("%").append(formattedNumber.substring(1)).toString()});
        }
        return count;
    }

    /**
     * The inner query keeps one row per distinct number for user 1, so the count is the number of
     * distinct numbers; its ordering does not change the result.
     */
    public int countDistinctNumbers() {
        openDatabase();
        int count = 0;
        try {
            String query = new StringBuilder()
                    .append("(SELECT _id, number, max(date) as date, duration, type, call_new FROM calllog WHERE user_id = ")
                    .append(1).append(" GROUP by number order by date desc) as tmp").toString();
            Cursor cursor = database.rawQuery(new StringBuilder().append("select count(*) from ").append(query).toString(), null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Counts every row, whatever its user_id.
     */
    public int countAll() {
        openDatabase();
        int count = 0;
        try {
            Cursor cursor = database.rawQuery("select count(*) from calllog", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
        }
        return count;
    }

    public void deleteAll() {
        openDatabase();
        try {
            database.delete("calllog", null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Counts user-1 rows that match either form of the number, and yields 0 rather than -1 when
     * the query throws.
     */
    public int countByNumber(String number) {
        openDatabase();
        String normalizedNumber = AppCompatDelegateImpl.j.l(number);
        int count = 0;
        try {
            String query = "select count(*) from calllog where (number = ? or number= ?) and user_id = 1";
            Cursor cursor = database.rawQuery(query,
                    new String[]{String.valueOf(normalizedNumber), String.valueOf(number)});
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Gives the same count as countByNumber, but returns -1 when the query throws and 0 when no
     * row comes back.
     */
    public int countMatching(String number) {
        openDatabase();
        int count = 0;
        Cursor cursor = null;
        String normalizedNumber = AppCompatDelegateImpl.j.l(number);
        try {
            String query = "SELECT count(*) FROM(SELECT _id FROM calllog WHERE (number = ? or number = ?)"
                    + " and user_id = 1) as tmp";
            cursor = database.rawQuery(query,
                    new String[]{String.valueOf(normalizedNumber), String.valueOf(number)});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            count = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Reads _id from the last row of an unordered scan; on an empty table getInt throws and the
     * result stays 0.
     */
    public int getLastId() {
        openDatabase();
        int lastId = 0;
        try {
            Cursor cursor = database.rawQuery("select * from calllog", null);
            cursor.moveToLast();
            lastId = cursor.getInt(0);
        } catch (Exception e) {
        }
        return lastId;
    }

    /**
     * Returns every user-1 row that matches either form, in SQLite's order, or null if the query
     * throws; a row that readRecord cannot build is added as null.
     */
    public ArrayList queryByNumber(String number) {
        String normalizedNumber = AppCompatDelegateImpl.j.l(number);
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("calllog", columns,
                    "(number = ? or number = ?) and user_id = ?",
                    new String[]{normalizedNumber, number, String.valueOf(1)},
                    null, null, null, null);
            ArrayList<CallLogEntry> results = new ArrayList<>();
            while (cursor.moveToNext()) {
                results.add(readRecord(cursor));
            }
            return results;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList queryByNumberPage(String number, int pageSize, int page) {
        openDatabase();
        String normalizedNumber = AppCompatDelegateImpl.j.l(number);
        Cursor cursor = null;
        try {
            // page is the number of rows skipped, not a page index: pageSize 20 with page 2
            // returns rows 3 to 22 of the newest-first list.
            String query = "SELECT * FROM calllog WHERE (number = ? or number = ?) AND user_id = 1"
                    + " ORDER BY date DESC LIMIT " + pageSize + " offset " + page;
            cursor = database.rawQuery(query,
                    new String[]{String.valueOf(normalizedNumber), String.valueOf(number)});
            ArrayList<CallLogEntry> results = new ArrayList<>();
            while (cursor.moveToNext()) {
                results.add(readRecord(cursor));
            }
            return results;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the conversation list: one user-1 row per distinct number, newest first, each with a
     * name taken from the contact store or the number itself, and with its count of matching rows.
     * Returns null if any step throws.
     */
    public ArrayList<CallLogEntry> loadCallLogs(Context context) {
        openDatabase();
        ArrayList<CallLogEntry> callLogs = null;
        Cursor cursor = null;
        try {
            String query = new StringBuilder()
                    .append("SELECT * FROM(SELECT _id, number, max(date) as date, duration, type, call_new FROM calllog WHERE user_id = ")
                    .append(1).append(" GROUP by number order by date desc) as tmp order by date desc").toString();
            cursor = database.rawQuery(query, null);
            callLogs = new ArrayList<>();
            while (cursor.moveToNext()) {
                CallLogEntry entry = readRecord(cursor);
                ContactInfo contact = contacts.findContact(context, entry.number);
                entry.count = countMatching(entry.number);
                if (contact != null) {
                    entry.name = contact.name;
                } else {
                    entry.name = entry.number;
                }
                boolean exists = false;
                // Differently formatted numbers form separate groups, but PhoneNumberUtils.compare
                // treats them as one; rows arrive newest first, so the newest of them is kept.
                for (CallLogEntry existingEntry : callLogs) {
                    if (PhoneNumberUtils.compare(existingEntry.number, entry.number)) {
                        exists = true;
                    }
                    if (exists) {
                        break;
                    }
                }
                if (!exists) {
                    callLogs.add(entry);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogs;
    }

    /**
     * Clears call_new only on rows whose number equals the given text exactly, for all users,
     * without the j.l form. Returns true even when no row changed.
     */
    public boolean markAsRead(String number) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(columns[5], 0);
            database.update("calllog", values, "number = ?", new String[]{number});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expects _id, number, date, duration, type and call_new at positions 0 to 5, and ignores a
     * further column such as user_id from select *. Returns null if a read throws.
     */
    public final CallLogEntry readRecord(Cursor cursor) {
        try {
            long id = cursor.getLong(0);
            String number = cursor.getString(1);
            long date = cursor.getLong(2);
            long duration = cursor.getLong(3);
            long type = cursor.getLong(4);
            long callNew = cursor.getLong(5);
            return new CallLogEntry(id, number, date, duration, type, callNew);
        } catch (Exception e) {
            return null;
        }
    }
}
