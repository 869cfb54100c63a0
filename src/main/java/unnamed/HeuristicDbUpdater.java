package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Replaces the heuristic rules (HeuristicDbHelper's table) when a server reply carries a newer
 * rule set. The reply entry is "heudb_version:<version>" followed by one line per rule,
 * "<id>|<name>|<permissions joined by ;>". The installed version is kept under "heudb_version".
 */
public class HeuristicDbUpdater {
    public static HeuristicDbUpdater instance;

    public static synchronized HeuristicDbUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new HeuristicDbUpdater();
        }
        return instance;
    }

    public synchronized void update(Context context, String entry) {
        String[] lines = entry.split("\n");
        int version;
        try {
            version = Integer.parseInt(lines[0].substring("heudb_version:".length()).trim());
        } catch (NumberFormatException e) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance(context);
        if (version <= prefs.getInt("heudb_version", 0)) {
            return;
        }
        SQLiteDatabase db = new HeuristicDbHelper(context).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(HeuristicDbHelper.TABLE, null, null);
            for (int i = 1; i < lines.length; i++) {
                String[] fields = lines[i].trim().split("\\|", 3);
                if (fields.length < 3) {
                    continue;
                }
                ContentValues rule = new ContentValues();
                rule.put("id", Integer.parseInt(fields[0]));
                rule.put("name", fields[1]);
                rule.put("permissions", fields[2]);
                db.insert(HeuristicDbHelper.TABLE, null, rule);
            }
            db.setTransactionSuccessful();
        } catch (NumberFormatException e) {
            // a malformed rule drops the whole set; the installed rules stay
            return;
        } finally {
            db.endTransaction();
            db.close();
        }
        prefs.putInt("heudb_version", version);
    }
}
