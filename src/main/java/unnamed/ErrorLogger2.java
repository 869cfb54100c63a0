package unnamed;

import android.util.Log;

public final class ErrorLogger2 {

    /** Logs t with its stack trace at error level. */
    public static void log(Throwable t) {
        Log.e("ErrorLogger2", String.valueOf(t.getMessage()), t);
    }
}
