package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The scan history ("virus_diary.db"): one row per scan and one row per detection of that scan.
 * Record types: 1 scheduled scan, 2 storage mount check, 3 install and cloud checks, 4 manual full
 * scan, 5 manual storage scan, 6 manual app scan.
 */
public class ScanHistoryStore extends SQLiteOpenHelper {
    public static ScanHistoryStore instance;
    /** Detections of the last record read by getScanResult that are gone from the device. */
    public static int removedCount;

    public final Context context;

    public ScanHistoryStore(Context context) {
        super(context, "virus_diary.db", null, 1);
        this.context = context;
    }

    public static synchronized ScanHistoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new ScanHistoryStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS scan_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time INTEGER, threat_count INTEGER, scanned_count INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS scan_malware (_id INTEGER PRIMARY KEY AUTOINCREMENT, history_id INTEGER, name TEXT, type INTEGER, package_name TEXT, md5 TEXT, category INTEGER, schedule INTEGER, removed INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public synchronized long addHistory(long time, int type, int threatCount, int scannedCount, ArrayList<MalwareItem> malwares) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("time", time);
            values.put("threat_count", threatCount);
            values.put("scanned_count", scannedCount);
            long id = db.insert("scan_history", null, values);
            if (malwares != null) {
                for (MalwareItem item : malwares) {
                    ContentValues row = new ContentValues();
                    row.put("history_id", id);
                    row.put("name", item.name);
                    row.put("type", item.type);
                    row.put("package_name", item.packageName);
                    row.put("md5", item.md5);
                    row.put("category", item.category);
                    row.put("schedule", item.schedule);
                    db.insert("scan_malware", null, row);
                }
            }
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized int getCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM scan_history", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns count records from position offset in the order they were saved, newest first.
     */
    public synchronized ArrayList<ScanRecord> getRecords(int offset, int count) {
        ArrayList<ScanRecord> records = new ArrayList<ScanRecord>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT _id, type, time, threat_count, scanned_count FROM scan_history ORDER BY _id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(count), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                ScanRecord record = new ScanRecord();
                record.id = cursor.getInt(0);
                record.type = cursor.getInt(1);
                record.time = cursor.getLong(2);
                record.threatCount = cursor.getInt(3);
                record.scannedCount = cursor.getInt(4);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        Collections.reverse(records);
        return records;
    }

    /**
     * Marks the record's detections that are no longer on the device as removed, so they stay
     * counted as removed even if the same app comes back later.
     */
    public synchronized void saveRecord(int id, int type) {
        SQLiteDatabase db = getWritableDatabase();
        for (MalwareItem item : readMalwares(id)) {
            if (item.type != 0 && !isPresent(item)) {
                ContentValues values = new ContentValues();
                values.put("removed", 1);
                db.update("scan_malware", values, "history_id = ? AND name = ? AND type = ?",
                        new String[]{String.valueOf(id), item.name, String.valueOf(item.type)});
            }
        }
    }

    /**
     * Sorts the detections of record id: clean packages, removed, ignored by the user, and those
     * that need a licence to be removed. Sets removedCount.
     */
    public synchronized ScanResult getScanResult(int id, int type) {
        ScanResult result = new ScanResult(type);
        ExcludeChecker excluded = ExcludeChecker.getInstance(context);
        AppPreferences preferences = AppPreferences.getInstance(context);
        boolean licensed = preferences.isActive(false) && !preferences.isExpired(false);
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name, type, package_name, md5, category, schedule, removed FROM scan_malware WHERE history_id = ?",
                new String[]{String.valueOf(id)});
        try {
            while (cursor.moveToNext()) {
                MalwareItem item = toItem(cursor);
                boolean removed = cursor.getInt(6) == 1;
                if (item.type == 0) {
                    result.applications.add(item);
                } else if (removed || !isPresent(item)) {
                    result.removedMalwares.add(item);
                } else if (excluded.isExcluded(item.packageName, item.name, isPackage(item) ? 2 : 1)) {
                    result.ignoredMalwares.add(item);
                } else if (item.category == 1 && !licensed) {
                    result.needProMalwares.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        removedCount = result.removedMalwares.size();
        return result;
    }

    public synchronized void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("scan_malware", null, null);
        db.delete("scan_history", null, null);
    }

    /**
     * "name (threat name)", or only the name when withThreat is false. A path shows only its file
     * name.
     */
    public static String formatMalware(MalwareItem item, boolean withThreat) {
        String name = item.name == null ? "" : item.name.substring(item.name.lastIndexOf('/') + 1);
        String threat = ScanUtils.getThreatName(item.type, item.md5);
        if (!withThreat || threat.length() == 0) {
            return name;
        }
        return name + " (" + threat + ")";
    }

    public final ArrayList<MalwareItem> readMalwares(int id) {
        ArrayList<MalwareItem> items = new ArrayList<MalwareItem>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name, type, package_name, md5, category, schedule FROM scan_malware WHERE history_id = ?",
                new String[]{String.valueOf(id)});
        try {
            while (cursor.moveToNext()) {
                items.add(toItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public static MalwareItem toItem(Cursor cursor) {
        MalwareItem item = new MalwareItem(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3));
        item.category = cursor.getInt(4);
        item.schedule = cursor.getInt(5);
        return item;
    }

    public final boolean isPackage(MalwareItem item) {
        if (item.packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(item.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An item is still present while its package is installed or its file exists. */
    public final boolean isPresent(MalwareItem item) {
        return isPackage(item) || (item.name != null && new File(item.name).exists());
    }
}
