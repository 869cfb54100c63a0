package unnamed;

/**
 * A detection waiting in the ReportQueue. status 1 means not yet reported.
 */
public class AppScanRecord {
    public String label;
    public String packageName;
    public int type;
    public int status;
    public String md5Short;

    public AppScanRecord(String label, String packageName, int type, int status, String md5Short) {
        this.label = label;
        this.packageName = packageName;
        this.type = type;
        this.status = status;
        this.md5Short = md5Short;
    }

    public AppScanRecord(String packageName, int type, int status, String md5Short) {
        this(packageName, packageName, type, status, md5Short);
    }
}
