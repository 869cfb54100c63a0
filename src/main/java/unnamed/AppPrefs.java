package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The safebox's view of the app settings: the same default preferences as AppPreferences, so a
 * value written through either is read by both.
 */
public class AppPrefs extends PreferenceEditor {
    public static AppPrefs instance;

    public final SharedPreferences prefs;

    public AppPrefs(Context context) {
        super(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }
}
