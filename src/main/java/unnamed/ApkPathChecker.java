package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks packages and APK locations against the server white list that NetworkTimerJob stores as
 * SERVER_WHITE_LIST. Its lines read "pkg:package:sha1;sha1..." (the signing keys of a known app)
 * or "path:directory:1" (trusted) and "path:directory:0" (malicious). Results: 1 trusted, 0
 * malicious, -1 unknown.
 */
public class ApkPathChecker {
    public static ApkPathChecker instance;

    public final Context context;
    public String loadedList;
    public final Map<String, List<String>> packageKeys = new HashMap<String, List<String>>();
    public final Map<String, Integer> paths = new HashMap<String, Integer>();

    public ApkPathChecker(Context context) {
        this.context = context;
    }

    public static synchronized ApkPathChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ApkPathChecker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 1 when packageName is a known app and one of signHashes is its key, 0 when it is a known
     * app signed with another key, -1 when the list does not know it.
     */
    public synchronized int checkSignatures(String packageName, String[] signHashes) {
        load();
        List<String> keys = packageKeys.get(packageName);
        if (keys == null) {
            return -1;
        }
        if (signHashes != null) {
            for (String hash : signHashes) {
                if (keys.contains(hash)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /** The verdict of the longest listed directory that contains directory, or -1. */
    public synchronized int checkPath(String directory) {
        load();
        int result = -1;
        int matched = -1;
        for (Map.Entry<String, Integer> entry : paths.entrySet()) {
            String listed = entry.getKey();
            boolean inside = directory.equals(listed) || directory.startsWith(listed + "/");
            if (inside && listed.length() > matched) {
                matched = listed.length();
                result = entry.getValue();
            }
        }
        return result;
    }

    public final void load() {
        String list = AppPrefs.getInstance(context).getString("SERVER_WHITE_LIST", "");
        if (list.equals(loadedList)) {
            return;
        }
        loadedList = list;
        packageKeys.clear();
        paths.clear();
        for (String line : list.split("\n")) {
            String[] parts = line.trim().split(":");
            if (parts.length != 3) {
                continue;
            }
            if ("pkg".equals(parts[0])) {
                List<String> keys = new ArrayList<String>();
                for (String key : parts[2].split(";")) {
                    if (key.length() > 0) {
                        keys.add(key);
                    }
                }
                packageKeys.put(parts[1], keys);
            } else if ("path".equals(parts[0])) {
                paths.put(parts[1], "1".equals(parts[2]) ? 1 : 0);
            }
        }
    }
}
