package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.util.ArrayList;

/**
 * The spam diary: SMS and calls that the filters blocked, oldest first by _id.
 */
public class SpamDatabase extends SQLiteOpenHelper {
    public static SpamDatabase instance;
    public SQLiteDatabase database;

    public SpamDatabase(Context context) {
        super(context.getApplicationContext(), "spam_diary.db", null, 1);
    }

    public static synchronized SpamDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SpamDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS spam_diary (_id integer primary key autoincrement,"
                + "type integer,number text,name text,body text,date long,status integer,code integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS spam_diary");
        onCreate(db);
    }

    public synchronized void open() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
    }

    public synchronized int countEntries() {
        open();
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM spam_diary", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * count rows from position start in storage order, returned newest first, so pages read
     * backwards from the end of the table join into one newest-first list.
     */
    public synchronized ArrayList<SpamEntry> getEntries(int start, int count) {
        open();
        ArrayList<SpamEntry> page = readEntries(database.rawQuery(
                "SELECT _id,type,number,name,body,date,status,code FROM spam_diary ORDER BY _id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(count), String.valueOf(start)}));
        ArrayList<SpamEntry> newestFirst = new ArrayList<>();
        for (int i = page.size() - 1; i >= 0; i--) {
            newestFirst.add(page.get(i));
        }
        return newestFirst;
    }

    public synchronized ArrayList<SpamEntry> getAllEntries() {
        open();
        return readEntries(database.rawQuery(
                "SELECT _id,type,number,name,body,date,status,code FROM spam_diary ORDER BY _id", null));
    }

    public synchronized long addEntry(SpamEntry entry) {
        open();
        ContentValues values = new ContentValues();
        values.put("type", entry.type);
        values.put("number", entry.number);
        values.put("name", entry.name);
        values.put("body", entry.body);
        values.put("date", entry.date);
        values.put("status", entry.status);
        values.put("code", entry.code);
        entry.id = database.insert("spam_diary", null, values);
        return entry.id;
    }

    public synchronized boolean removeEntry(SpamEntry entry) {
        if (entry == null) {
            return false;
        }
        open();
        return database.delete("spam_diary", "_id = ?", new String[]{String.valueOf(entry.id)}) > 0;
    }

    public synchronized void clear() {
        open();
        database.delete("spam_diary", null, null);
    }

    public final ArrayList<SpamEntry> readEntries(Cursor cursor) {
        ArrayList<SpamEntry> entries = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                SpamEntry entry = new SpamEntry();
                entry.id = cursor.getLong(0);
                entry.type = cursor.getInt(1);
                entry.number = cursor.getString(2);
                entry.name = cursor.getString(3);
                entry.body = cursor.getString(4);
                entry.date = cursor.getLong(5);
                entry.status = cursor.getInt(6);
                entry.code = cursor.getInt(7);
                entry.timeText = DateFormat.format("dd/MM/yyyy HH:mm", entry.date).toString();
                entries.add(entry);
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
