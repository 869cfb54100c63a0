package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection table iptable: one row for each socket NetworkConnectionScanner finds, filled
 * by the scanner and read by the network monitor and the privacy scan.
 */
public class NetworkDbHelper extends SQLiteOpenHelper {
    public static NetworkDbHelper instance;

    public NetworkDbHelper(Context context) {
        super(context, "network.db", null, 1);
    }

    public static synchronized NetworkDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS iptable (id integer primary key autoincrement,"
                + "uid integer, ip text, port integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS iptable");
        onCreate(db);
    }

    public long insert(NetEntry entry) {
        ContentValues values = new ContentValues();
        values.put("uid", entry.uid);
        values.put("ip", entry.address);
        values.put("port", entry.port);
        return getWritableDatabase().insert("iptable", null, values);
    }

    public boolean isEmpty() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT count(id) FROM iptable", null);
        try {
            return !cursor.moveToFirst() || cursor.getInt(0) == 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The uid of the current row of a cursor over iptable.
     */
    public int getUid(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
    }

    /**
     * Each address the uid has a socket to, once.
     */
    public List<String> getIpList(int uid) {
        List<String> ips = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT DISTINCT ip FROM iptable WHERE uid = ? ORDER BY ip",
                new String[]{String.valueOf(uid)});
        try {
            while (cursor.moveToNext()) {
                ips.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ips;
    }
}
