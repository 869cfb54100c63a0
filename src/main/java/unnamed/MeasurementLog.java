package unnamed;

import android.util.Log;

/**
 * The analytics log; verbose is its verbose level.
 */
public final class MeasurementLog {
    public final Level verbose;

    public MeasurementLog(String tag) {
        this.verbose = new Level(tag, Log.VERBOSE);
    }

    /** Writes to the Android log at one priority. */
    public static final class Level {
        public final String tag;
        public final int priority;

        public Level(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, tag, message);
        }

        public void log(String message, Object value) {
            Log.println(priority, tag, message + ": " + value);
        }
    }
}
