package unnamed;

import android.net.Uri;

/**
 * The content address under which a package's analytics flags are kept.
 */
public final class Authority {

    public static Uri forPackage(String packageName) {
        return new Uri.Builder().scheme("content").authority(packageName).build();
    }
}
