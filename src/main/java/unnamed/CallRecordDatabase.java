package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.util.ArrayList;

/**
 * The private diary: SMS and calls held back by the time rules ("private mode"), in
 * PrivateDiaryTable. The screen sets currentActivity before first use; background writers pass
 * a context to getInstance(Context).
 */
public class CallRecordDatabase {
    public static final String[] columns = {"_id", "type", "date", "number", "flag", "key"};
    public static Activity currentActivity;
    public static Context appContext;
    public static SQLiteDatabase database;
    public Helper helper;

    public static class Holder {
        public static final CallRecordDatabase INSTANCE = new CallRecordDatabase();
    }

    public static class Helper extends SQLiteOpenHelper {
        public Helper(Context context) {
            super(context, "private_diary.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS PrivateDiaryTable (" + columns[0]
                    + " integer primary key autoincrement," + columns[1] + " integer," + columns[2] + " long,"
                    + columns[3] + " text," + columns[4] + " integer," + columns[5] + " text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS PrivateDiaryTable");
            onCreate(db);
        }
    }

    public static CallRecordDatabase getInstance() {
        return Holder.INSTANCE;
    }

    public static CallRecordDatabase getInstance(Context context) {
        appContext = context.getApplicationContext();
        return Holder.INSTANCE;
    }

    public synchronized void open() {
        if (helper == null) {
            Context context = appContext != null ? appContext : currentActivity.getApplicationContext();
            helper = new Helper(context);
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    public synchronized int getCount() {
        open();
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM PrivateDiaryTable", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * count rows from position start in storage order, newest first, like SpamDatabase.getEntries.
     */
    public synchronized ArrayList<SpamEntry> loadRange(int start, int count) {
        open();
        ArrayList<SpamEntry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT _id,type,date,number,flag,key FROM PrivateDiaryTable ORDER BY _id"
                + " LIMIT ? OFFSET ?", new String[]{String.valueOf(count), String.valueOf(start)});
        try {
            while (cursor.moveToNext()) {
                SpamEntry entry = new SpamEntry();
                entry.id = cursor.getLong(0);
                entry.type = cursor.getInt(1);
                entry.date = cursor.getLong(2);
                entry.number = cursor.getString(3);
                entry.flag = cursor.getInt(4);
                entry.key = cursor.getString(5);
                entry.timeText = DateFormat.format("dd/MM/yyyy HH:mm", entry.date).toString();
                entries.add(0, entry);
            }
        } finally {
            cursor.close();
        }
        return entries;
    }

    /**
     * type 1 is an SMS, 2 a call; key keeps the number as the blocker saw it.
     */
    public synchronized long addRecord(int type, String number, int flag, String key) {
        open();
        ContentValues values = new ContentValues();
        values.put(columns[1], type);
        values.put(columns[2], System.currentTimeMillis());
        values.put(columns[3], number);
        values.put(columns[4], flag);
        values.put(columns[5], key);
        return database.insert("PrivateDiaryTable", null, values);
    }

    public synchronized void clear() {
        open();
        database.delete("PrivateDiaryTable", null, null);
    }
}
