/*
 * Creates and versions the SQLite file that holds the operations table, and hands out one shared
 * helper kept in a static field through getInstance. Any version mismatch, up or down, drops the
 * table and rebuilds it from SQL_CREATE_ENTRIES, which discards all stored rows. The opened flag
 * records whether close has been called on the shared instance.
 */
package com.braverex.mobile.bms.batman.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braverex.mobile.bms.batman.database.dao.AntiTheftContract.OperationEntry;

public class AntiTheftDbHelper extends SQLiteOpenHelper {

    public static final String TEXT_TYPE = " TEXT";

    public static final String INTEGER_TYPE = " INTEGER";

    public static final String COMMA_SEP = ",";

    /**
     * _id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid and is filled in automatically.
     * op_id carries no UNIQUE constraint; instead, the DAO's insertOperation checks for an
     * existing op_id before it inserts.
     */
    public static final String SQL_CREATE_ENTRIES = "CREATE TABLE "
            + OperationEntry.TABLE_NAME
            + " ("
            + OperationEntry._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP
            + OperationEntry.COL_NAME_OP_ID + INTEGER_TYPE + COMMA_SEP
            + OperationEntry.COL_NAME_OP_TYPE + INTEGER_TYPE + COMMA_SEP
            + OperationEntry.COL_NAME_OP_CHANNEL + INTEGER_TYPE + COMMA_SEP
            + OperationEntry.COL_NAME_OP_COUNTDOWN + INTEGER_TYPE + COMMA_SEP
            + OperationEntry.COL_NAME_OP_STATUS + INTEGER_TYPE + COMMA_SEP
            + OperationEntry.COL_NAME_OP_RESULT + TEXT_TYPE + COMMA_SEP
            + OperationEntry.COL_NAME_OP_ARRIVAL_DATE + INTEGER_TYPE + COMMA_SEP
            + OperationEntry.COL_NAME_OP_PERFORMED_DATE + INTEGER_TYPE
            + COMMA_SEP
            + OperationEntry.COL_NAME_OP_REPORTED_DATE + INTEGER_TYPE
            + COMMA_SEP + OperationEntry.COL_NAME_OP_SOURCE + TEXT_TYPE + " )";

    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
            + OperationEntry.TABLE_NAME;

    /**
     * Set to true when getInstance creates the helper and to false by close. It does not track
     * whether SQLite has actually opened the file, because SQLiteOpenHelper opens lazily on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public boolean opened = false;

    public static AntiTheftDbHelper mDbHelper = null;
    
    /**
     * Synchronized so that concurrent first calls still build a single instance; later calls
     * ignore their context argument and return the stored helper.
     */
    public static synchronized AntiTheftDbHelper getInstance(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new AntiTheftDbHelper(context);
            mDbHelper.opened = true;
        }
        return mDbHelper;
    }

    public AntiTheftDbHelper(Context context) {
        super(context, AntiTheftContract.DB_NAME, null,
                AntiTheftContract.DB_VERSION_CODE);
    }

    public AntiTheftDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws. Routing it to onUpgrade means a database
        // written with a higher version is rebuilt instead of failing to open.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        super.close();
        opened = false;
    }

    public boolean isOpen() {
        return opened;
    }
}
