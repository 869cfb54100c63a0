package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The cleaner's records (total and daily cleaned bytes, last auto-clean and trash-check times).
 */
public class PrefsHolder extends PreferenceEditor {
    public static PrefsHolder instance;

    public final SharedPreferences preferences;

    public PrefsHolder(Context context) {
        super(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PrefsHolder getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHolder(context.getApplicationContext());
        }
        return instance;
    }
}
