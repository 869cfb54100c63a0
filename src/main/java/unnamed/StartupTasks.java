package unnamed;

/**
 * Work the application does once at start, on the main thread.
 */
public class StartupTasks {

    /**
     * Loads AsyncTask here, on the main thread, so that its result handler belongs to the main
     * looper before any worker thread first touches the class (the app runs many AsyncTasks).
     */
    public static void run() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            BmsUtils.writeLog("LOG::StartupTasks::run()::" + e);
        }
    }
}
