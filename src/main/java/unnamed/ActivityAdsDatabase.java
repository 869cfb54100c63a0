package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Ad activities that were closed, shared read-only through ActivityAdsProvider (table
 * activity_block).
 */
public class ActivityAdsDatabase extends SQLiteOpenHelper {
    public static ActivityAdsDatabase instance;

    public ActivityAdsDatabase(Context context) {
        super(context.getApplicationContext(), "activity_ads.db", null, 1);
    }

    public static synchronized ActivityAdsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityAdsDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS activity_block (_id integer primary key autoincrement,"
                + "package_name text,activity_name text,time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS activity_block");
        onCreate(db);
    }
}
