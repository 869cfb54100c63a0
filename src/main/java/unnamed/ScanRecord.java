package unnamed;

/**
 * One row of the scan history: when, which kind of scan, how many threats and how many objects.
 */
public class ScanRecord {
    public int id;
    public int type;
    public long time;
    public int threatCount;
    public int scannedCount;
}
