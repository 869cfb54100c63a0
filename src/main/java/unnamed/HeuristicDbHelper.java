package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The heuristic rules database ("heuristics.db"). permissions holds the rule's permissions joined
 * by ";".
 */
public class HeuristicDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "heuristic_rules";
    public static final String[] COLUMNS = {"id", "name", "permissions"};

    public HeuristicDbHelper(Context context) {
        super(context, "heuristics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, permissions TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
