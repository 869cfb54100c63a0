package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Firewall rules per installed app (table firewall_rule).
 */
public class FirewallDatabase extends SQLiteOpenHelper {
    public static FirewallDatabase instance;

    public FirewallDatabase(Context context) {
        super(context.getApplicationContext(), "firewall.db", null, 1);
    }

    public static synchronized FirewallDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FirewallDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS firewall_rule (_id integer primary key autoincrement,uid integer,"
                + "last_tx long,last_rx long,wifi_bytes long,mobile_bytes long,block_wifi integer,"
                + "block_mobile integer,package_name text,status integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS firewall_rule");
        onCreate(db);
    }

    public synchronized int getRuleCount(String packageName) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM firewall_rule WHERE package_name = ?",
                new String[]{packageName});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized int deleteRules(String packageName) {
        return getWritableDatabase().delete("firewall_rule", "package_name = ?", new String[]{packageName});
    }

    public synchronized long addRule(FirewallRule rule) {
        return getWritableDatabase().insert("firewall_rule", null, toValues(rule));
    }

    public synchronized ArrayList<FirewallRule> getRules() {
        ArrayList<FirewallRule> rules = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT uid,last_tx,last_rx,wifi_bytes,mobile_bytes,"
                + "block_wifi,block_mobile,package_name,status FROM firewall_rule", null);
        try {
            while (cursor.moveToNext()) {
                rules.add(new FirewallRule(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getInt(8)));
            }
        } finally {
            cursor.close();
        }
        return rules;
    }

    public synchronized void updateRule(FirewallRule rule) {
        getWritableDatabase().update("firewall_rule", toValues(rule), "package_name = ?",
                new String[]{rule.packageName});
    }

    public final ContentValues toValues(FirewallRule rule) {
        ContentValues values = new ContentValues();
        values.put("uid", rule.uid);
        values.put("last_tx", rule.lastTxBytes);
        values.put("last_rx", rule.lastRxBytes);
        values.put("wifi_bytes", rule.wifiBytes);
        values.put("mobile_bytes", rule.mobileBytes);
        values.put("block_wifi", rule.blockWifi);
        values.put("block_mobile", rule.blockMobile);
        values.put("package_name", rule.packageName);
        values.put("status", rule.status);
        return values;
    }
}
