/*
 * Keeps a set of locked app package names in one SQLite table, each with a numeric note stored as
 * text, through a single helper shared across the process. Callers obtain that helper with
 * getInstance, and every query first calls openDatabase to reopen the shared writable handle when
 * needed. Rows are turned into ContactEntry objects by readEntry, which looks the package up in
 * PackageManager and deletes rows whose package cannot be found. Most methods catch failures and
 * return -1, 0, false, null or an empty list instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Cơ sở dữ liệu chứa thông tin về danh sách các gói ứng dụng bị khóa.
 *
 */
public class AppLockDatabase extends SQLiteOpenHelper {
    public static final String NAME_TABLE = "lockapp";
    static final String PACKAGE_COLUMN = "package_name";
    private static final String NOTE_COLUMN = "note";
    public static final String ID_COLUMN = "_id";
    public static final String[] columns = {
        ID_COLUMN, PACKAGE_COLUMN, NOTE_COLUMN
    };

    /**
     * Both fields are shared by every caller: instance is set by getInstance, and database is the
     * writable handle that openDatabase reuses until it is closed.
     */
    public static AppLockDatabase instance;
    public static SQLiteDatabase database;

    public AppLockDatabase(Context context) {
        super(context, "lockapp.db", null, 1);
    }

    public static synchronized AppLockDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppLockDatabase(context);
        }
        return instance;
    }

    /**
     * Opens through the static instance rather than this object, so getInstance must have run
     * first; when instance is null the exception is caught and false is returned.
     */
    public static boolean openDatabase() {
        try {
            if (database == null || !database.isOpen()) {
                database = instance.getWritableDatabase();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The entry's number field is stored as the package name and i as the note text; a duplicate
     * package breaks the UNIQUE constraint, so insertOrThrow throws and -1 is returned.
     */
    public long insertEntry(ContactEntry entry, int i) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(columns[1], entry.number);
            values.put(columns[2], i + "");
            return database.insertOrThrow(NAME_TABLE, null, values);
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Locks a package with note "0" and returns the new row id, or -1 if the package is already
     * present or the insert fails.
     */
    public long insertPackage(String packageName) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(columns[1], packageName);
            values.put(columns[2], "0");
            return database.insertOrThrow(NAME_TABLE, null, values);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the stored note as an int, or 0 when the package has no row or the note is not
     * numeric (for example "abc" makes parseInt throw, which is caught).
     */
    public int getNote(String packageName) {
        openDatabase();
        Cursor c = null;
        try {
            c = database.query(NAME_TABLE, null, PACKAGE_COLUMN + " = " + "?", new String[]{
                packageName
            }, null, null, null, null);
            if (c.moveToFirst()) {
                // The query passes null columns, so all columns come back in table order and index
                // 2 is the note.
                return Integer.parseInt(c.getString(2));
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    @Override
    public void finalize() throws Throwable {
        if (instance != null) {
            instance.close();
        }
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // package_name is UNIQUE, which is what makes duplicate inserts fail rather than
            // adding a second row.
            String CREATE_PHONE_TABLE = "create table if not exists " + NAME_TABLE + " ("
                    + ID_COLUMN + " integer primary key autoincrement," + columns[1] + " text UNIQUE,"
                    + columns[2] + " text" + " );";
            db.execSQL(CREATE_PHONE_TABLE);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping and recreating the table discards all locked packages on any version
            // change.
            db.execSQL("drop table " + NAME_TABLE);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows removed, 0 if the package was not locked; unlike most methods, it
     * has no try block.
     */
    public int deletePackage(String packageName) {
        openDatabase();
        return database.delete(NAME_TABLE, PACKAGE_COLUMN + "=?", new String[]{
            packageName
        });
    }

    public boolean hasPackage(String packageName) {
        openDatabase();
        try {
            Cursor cursor = database.rawQuery("select count(*) from " + NAME_TABLE + " where " + PACKAGE_COLUMN
                    + " = ?", new String[]{
                packageName
            });
            if (cursor != null) {
                boolean tmp = cursor.moveToFirst() && cursor.getInt(0) > 0;
                cursor.close();
                return tmp;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public int deleteById(long id) {
        openDatabase();
        return database.delete(NAME_TABLE, ID_COLUMN + "=?", new String[]{
            String.valueOf(id)
        });
    }

    /**
     * Matches the row by entry.number and rewrites both columns, returning the count of updated
     * rows as a long (0 if no row matches) or -1 on error.
     */
    public long updateEntry(ContactEntry entry, int noti) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(columns[1], entry.number);
            values.put(columns[2], Integer.toString(noti));
            return database.update(NAME_TABLE, values, PACKAGE_COLUMN + "=?",
                    new String[]{
                        String.valueOf(entry.number)
                    });
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Builds one item per row that readEntry can resolve; rows whose package is gone are deleted
     * during the loop and left out of the list.
     */
    public ArrayList<ValueHolder> getAllEntries(Context context) {
        // _id , package_name, note
        ArrayList<ValueHolder> entryList = new ArrayList<ValueHolder>();
        Cursor c = null;
        openDatabase();
        try {
            c = database
                    .query(NAME_TABLE, columns, null, null, null, null, null, null);
            PackageManager manager = context.getPackageManager();
            while (c.moveToNext()) {
                ContactEntry entry = readEntry(manager, c);
                if (entry != null) {
                    entryList.add(entry.getInitial());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return entryList;
    }
    
    /**
     * Reads package names straight from the cursor without PackageManager lookups, skipping null
     * or empty values; errors are swallowed and whatever was collected is returned.
     */
    public ArrayList<String> getPackageNames() {
        // _id , package_name, note
        ArrayList<String> packageList = new ArrayList<String>();
        Cursor c = null;
        openDatabase();
        try {
            c = database
                    .query(NAME_TABLE, columns, null, null, null, null, null, null);
            String packageName;
            while (c.moveToNext()) {
            	packageName = c.getString(1);
                if (packageName != null 
                        && packageName.length() > 0) {
                    packageList.add(packageName);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return packageList;
    }

    /**
     * Returns null when no row matches, when the package no longer resolves, or when the query
     * fails.
     */
    public ContactEntry getEntry(Context context, String pkname) {
        PackageManager manager = context.getPackageManager();
        openDatabase();
        Cursor cursor = null;
        ContactEntry entry = null;
        try {
            cursor = database.query(NAME_TABLE, columns, PACKAGE_COLUMN + " = ?",
                    new String[]{
                        pkname
                    }, null, null, null, null);
            if (cursor.moveToFirst()) {
                entry = readEntry(manager, cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * True as soon as any row exists for the package; any query error leaves the result false.
     */
    public boolean isLocked(String selectedPackage) {
        openDatabase();
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = database.query(NAME_TABLE, columns, PACKAGE_COLUMN + " = ?", new String[]{
                selectedPackage
            }, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Expects a cursor from a query on the columns array, so 0 is _id, 1 is package_name and 2 is
     * note.
     */
    public final ContactEntry readEntry(PackageManager pm, Cursor cursor) {
        try {
            long id = cursor.getLong(0);
            String packageName = cursor.getString(1);
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
                // Can't get the application info for this package.
            }
            if (applicationInfo == null) {
                // Remove this item
                deleteById(id);
                return null;
            }
            String note = cursor.getString(2);
            String name = applicationInfo.loadLabel(pm).toString();
            // Capitalises only the first character, so a label "gallery" becomes "Gallery"; an
            // empty label makes charAt throw, which the outer catch turns into null.
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            Drawable icon = applicationInfo.loadIcon(pm);
            return new ContactEntry(id, name, packageName, icon, note);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Checks only whether the first row exists, so one locked package is enough for true.
     */
    public boolean hasEntries() {
        openDatabase();
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = database.rawQuery("select * from " + NAME_TABLE, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The source cursor must hold package name at index 1 and note at index 2. Rows are inserted
     * one by one without a transaction, so if the third of three rows duplicates an existing
     * package, the first two stay inserted and 0 is returned.
     */
    public int importCursor(Cursor c) {
        int count = 0;
        if (c != null) {
            openDatabase();
            // The count is only reported when every row was inserted
            int inserted = 0;
            try {
                while (c.moveToNext()) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(columns[1], c.getString(1));
                    initialValues.put(columns[2], c.getString(2));

                    database.insertOrThrow(NAME_TABLE, null, initialValues);
                    inserted++;
                }
                count = inserted;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The source cursor is closed here whether the loop finished or stopped on an
            // exception.
            c.close();
        }
        return count;
    }
}
