package unnamed;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * Makes the classes of every dex file of the package loadable before the application starts
 * (hands the work to androidx MultiDex).
 */
public class AppInitializer {
    public static boolean installed;

    public static synchronized void install(Context context) {
        MultiDex.install(context);
        installed = true;
    }

    /** For code that may run before the application was attached: installs once. */
    public static void init(Context context) {
        if (!installed) {
            install(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }
}
