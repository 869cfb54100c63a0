package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Reads a safebox message backup restored into the app's databases (conversation and sms tables,
 * laid out as in SafeboxDbHelper).
 */
public class SmsSource extends SQLiteOpenHelper {
    public final Context context;

    public SmsSource(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    public static SmsSource open(Context context, String name) {
        return new SmsSource(context, name);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SafeboxDbHelper.getInstance(context).onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A backup has one version: nothing to migrate
    }

    /**
     * The conversations: _id, msg_count, snippet, user_id, encrypt.
     */
    public Cursor getCursor() {
        return getReadableDatabase().query("conversation", SafeboxDbHelper.conversationColumns,
                null, null, null, null, null);
    }

    /**
     * Every message, bodies decrypted where they were encrypted.
     */
    public ArrayList<SmsRecord> getSmsList(Context context) {
        ArrayList<SmsRecord> list = new ArrayList<SmsRecord>();
        SafeboxDbHelper helper = SafeboxDbHelper.getInstance(context);
        Cursor cursor = getReadableDatabase().query("sms", SafeboxDbHelper.smsColumns,
                null, null, null, null, SafeboxDbHelper.smsColumns[3] + " ASC");
        try {
            while (cursor.moveToNext()) {
                SmsRecord record = helper.buildRestoredSms(context, cursor);
                if (record != null) {
                    list.add(record);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
