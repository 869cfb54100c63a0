package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;

/**
 * Contacts kept in the safebox (safebox_contact.db, table contact). Display names are stored
 * encrypted with MessageCipher under the device key. Most methods swallow errors, like
 * CallLogDatabase.
 */
public class ContactDatabase extends SQLiteOpenHelper {
    public static ContactDatabase instance;
    public static SQLiteDatabase database;
    public static final String[] columns = {"_id", "phone_number", "display_name", "user_id"};

    public ContactDatabase(Context context) {
        super(context.getApplicationContext(), "safebox_contact.db", null, 1);
    }

    public static synchronized ContactDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ContactDatabase(context);
        }
        return instance;
    }

    public static boolean openDatabase() {
        try {
            if (database == null || !database.isOpen()) {
                database = instance.getWritableDatabase();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists contact (_id integer primary key autoincrement," + columns[1]
                + " text," + columns[2] + " text," + columns[3] + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists contact");
        onCreate(db);
    }

    public Cursor queryAll() {
        openDatabase();
        return database.query("contact", columns, null, null, null, null, null);
    }

    public int countAll() {
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) from contact", null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * _id of the last row, or 0 when the table is empty.
     */
    public int getLastId() {
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select max(_id) from contact", null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The stored contact whose number matches, with its name decrypted, or null.
     */
    public ContactInfo findContact(Context context, String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("contact", columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String stored = cursor.getString(1);
                if (stored != null && (stored.equals(number) || PhoneNumberUtils.compare(stored, number))) {
                    String name = cursor.getString(2);
                    try {
                        name = MessageCipher.decrypt(AppCompatDelegateImpl.j.d(context), name);
                    } catch (Exception e) {
                        // an unreadable name is shown as stored
                    }
                    ContactInfo info = new ContactInfo(name, stored, cursor.getLong(0), cursor.getInt(3));
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public long insertContact(Context context, ContactInfo contact) {
        return insertContact(context, contact, contact.userId);
    }

    public long insertContact(Context context, ContactInfo contact, int userId) {
        openDatabase();
        try {
            String name = contact.name == null ? "" : contact.name;
            try {
                name = MessageCipher.encrypt(AppCompatDelegateImpl.j.d(context), name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put(columns[1], contact.number);
            values.put(columns[2], name);
            values.put(columns[3], userId > 0 ? userId : 1);
            long id = database.insertOrThrow("contact", null, values);
            contact.id = id;
            return id;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Copies rows laid out as columns (name still encrypted) into this table; returns how many
     * were inserted and closes the cursor.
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
                        values.put(columns[2], cursor.getString(2));
                        values.put(columns[3], cursor.getInt(3));
                        if (database.insertOrThrow("contact", null, values) > 0) {
                            count++;
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes the contacts whose number matches; returns how many were deleted.
     */
    public int deleteByNumber(Context context, String number) {
        ContactInfo contact = findContact(context, number);
        int count = 0;
        while (contact != null) {
            int deleted = database.delete("contact", "_id = ?", new String[]{String.valueOf(contact.id)});
            if (deleted == 0) {
                break;
            }
            count += deleted;
            contact = findContact(context, number);
        }
        return count;
    }

    public void deleteAll() {
        openDatabase();
        try {
            database.delete("contact", null, null);
        } catch (Exception e) {
        }
    }
}
