package unnamed;

import java.util.ArrayList;

/**
 * The detections of one history record, sorted by what has become of them since.
 */
public class ScanResult {
    public int scanType;
    public ArrayList<MalwareItem> needProMalwares = new ArrayList<MalwareItem>();
    public ArrayList<MalwareItem> ignoredMalwares = new ArrayList<MalwareItem>();
    public ArrayList<MalwareItem> removedMalwares = new ArrayList<MalwareItem>();
    /** Packages that were scanned and found clean. */
    public ArrayList<MalwareItem> applications = new ArrayList<MalwareItem>();

    public ScanResult(int scanType) {
        this.scanType = scanType;
    }
}
