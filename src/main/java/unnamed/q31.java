package unnamed;

import android.util.Log;

/**
 * The analytics log; n is its verbose level.
 */
public final class q31 {
    public final Level n;

    public q31(String tag) {
        this.n = new Level(tag, Log.VERBOSE);
    }

    /** Writes to the Android log at one priority. */
    public static final class Level {
        public final String tag;
        public final int priority;

        public Level(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public void a(String message) {
            Log.println(priority, tag, message);
        }

        public void a(String message, Object value) {
            Log.println(priority, tag, message + ": " + value);
        }
    }
}
