package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Reads a safebox contact backup restored into the app's databases as tmpCon.db (table contact:
 * _id, phone_number, display_name, user_id).
 */
public class ContactSource extends SQLiteOpenHelper {

    public ContactSource(Context context) {
        super(context, "tmpCon.db", null, 1);
    }

    public static ContactSource getInstance(Context context) {
        return new ContactSource(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists contact (_id integer primary key autoincrement,"
                + " phone_number text, display_name text, user_id integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A backup has one version: nothing to migrate
    }

    public ArrayList<ContactInfo> getContacts(Context context) {
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
        Cursor cursor = getReadableDatabase().query("contact",
                new String[]{"_id", "phone_number", "display_name", "user_id"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                contacts.add(new ContactInfo(cursor.getString(2), cursor.getString(1),
                        cursor.getLong(0), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
