package unnamed;

/**
 * Result of scanning one package or file. type 0 is clean, a positive type names the threat
 * (see ScanUtils.getThreatName; 100 and above is a heuristic rule id plus 100), -1 and -2 mean no
 * decision.
 */
public class ScanResult2 {
    public int type;
    /** Package name, path or virus name, as the scanner that made it knows the object. */
    public String packageName;

    public ScanResult2(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }
}
