package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The safebox's private notes: note.db, table note (_id, title, body, user_id). Title and body are
 * stored as the caller gives them (already encrypted).
 */
public class NoteDatabase extends SQLiteOpenHelper {
    public static final String[] columns = {"_id", "title", "body", "user_id"};
    public static NoteDatabase instance;

    public NoteDatabase(Context context) {
        super(context, "note.db", null, 1);
    }

    public static synchronized NoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists note (_id integer primary key autoincrement,"
                + " title text, body text, user_id integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists note");
        onCreate(db);
    }

    public long insertNote(NoteItem note, int user) {
        ContentValues values = new ContentValues();
        values.put(columns[1], note.title);
        values.put(columns[2], note.body);
        values.put(columns[3], user);
        return getWritableDatabase().insert("note", null, values);
    }

    public int updateNote(NoteItem note, int user) {
        ContentValues values = new ContentValues();
        values.put(columns[1], note.title);
        values.put(columns[2], note.body);
        values.put(columns[3], user);
        return getWritableDatabase().update("note", values, "_id = ?",
                new String[]{String.valueOf(note.id)});
    }

    public int deleteNote(int id) {
        return getWritableDatabase().delete("note", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Every note, newest first, title and body decrypted.
     */
    public ArrayList<NoteItem> getNotes(Context context) {
        ArrayList<NoteItem> notes = new ArrayList<NoteItem>();
        Cursor cursor = getReadableDatabase().query("note", columns, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                NoteItem note = new NoteItem(readable(context, cursor.getString(1)), readable(context, cursor.getString(2)));
                note.id = cursor.getInt(0);
                notes.add(note);
            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    /** A stored title or body decrypted with the safebox key; one that cannot be read is shown as stored. */
    private static String readable(Context context, String stored) {
        try {
            return MessageCipher.decrypt(AppCompatDelegateImpl.j.d(context), stored);
        } catch (Exception e) {
            return stored;
        }
    }

    /**
     * Adds the notes of a backup's note table that are not here yet (same title and body), and
     * closes the cursor.
     *
     * @return how many were added
     */
    public int importCursor(Cursor cursor) {
        int count = 0;
        if (cursor == null) {
            return count;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            int title = cursor.getColumnIndexOrThrow(columns[1]);
            int body = cursor.getColumnIndexOrThrow(columns[2]);
            while (cursor.moveToNext()) {
                String[] args = {String.valueOf(cursor.getString(title)), String.valueOf(cursor.getString(body))};
                Cursor same = db.query("note", new String[]{"_id"}, "title = ? and body = ?", args,
                        null, null, null);
                boolean exists = same.moveToFirst();
                same.close();
                if (exists) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(columns[1], cursor.getString(title));
                values.put(columns[2], cursor.getString(body));
                values.put(columns[3], 1);
                if (db.insert("note", null, values) > 0) {
                    count++;
                }
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /** The highest note id, 0 when there is none. */
    public int getLastId() {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "select ifnull(max(_id), 0) from note", null);
    }

    public int countAll() {
        Cursor cursor = getReadableDatabase().rawQuery("select count(*) from note", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
