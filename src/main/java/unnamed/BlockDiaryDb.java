package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Ads block diary: one row per blocked ad screen, with the app, the time and what was blocked.
 */
public class BlockDiaryDb extends SQLiteOpenHelper {
    public static BlockDiaryDb instance;
    public final Context context;

    public BlockDiaryDb(Context context) {
        super(context.getApplicationContext(), "ads_block_diary.db", null, 1);
        this.context = context.getApplicationContext();
    }

    public static synchronized BlockDiaryDb getInstance(Context context) {
        if (instance == null) {
            instance = new BlockDiaryDb(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS block_diary (_id integer primary key autoincrement,"
                + "package_name text,time long,summary text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS block_diary");
        onCreate(db);
    }

    /**
     * Every entry, newest first. Name and icon come from the package manager; an uninstalled
     * app is shown by its package name.
     */
    public synchronized ArrayList<AdsInfo> getAll() {
        ArrayList<AdsInfo> diaries = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT package_name,time,summary FROM block_diary ORDER BY time DESC", null);
        try {
            while (cursor.moveToNext()) {
                AdsInfo info = new AdsInfo();
                info.packageName = cursor.getString(0);
                info.installTime = cursor.getLong(1);
                info.summary = cursor.getString(2);
                info.appName = info.packageName;
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
                    info.appName = pm.getApplicationLabel(appInfo).toString();
                    info.icon = pm.getApplicationIcon(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    // keeps the package name
                }
                diaries.add(info);
            }
        } finally {
            cursor.close();
        }
        return diaries;
    }

    public synchronized void add(String packageName, long time, String summary) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("time", time);
        values.put("summary", summary);
        getWritableDatabase().insert("block_diary", null, values);
    }

    public synchronized void clear() {
        getWritableDatabase().delete("block_diary", null, null);
    }
}
