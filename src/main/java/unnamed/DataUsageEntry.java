package unnamed;

/**
 * Mobile data sent and received by one app, as DataUsageManager counts it.
 */
public class DataUsageEntry {
    public String packageName;
    public long uploadBytes;
    public long downloadBytes;
}
