package unnamed;

/**
 * An app waiting in AppListLoader for its cloud scan; equal to another when the package is.
 */
public class ScannedAppInfo {
    public final String packageName;

    public ScannedAppInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScannedAppInfo
                && packageName.equals(((ScannedAppInfo) other).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
