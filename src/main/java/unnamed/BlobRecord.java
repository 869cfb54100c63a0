/*
 * Plain holder of a numeric type, a time value and a byte payload.
 */
package unnamed;

public class BlobRecord {
    public int type;
    public long time;
    public byte[] data;
}
