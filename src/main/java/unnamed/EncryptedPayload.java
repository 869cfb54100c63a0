/*
 * Holds a labelled byte array and a length value, all set once by the constructor.
 */
package unnamed;

public class EncryptedPayload {

    public String label;

    public byte[] data;

    public int length;

    public EncryptedPayload(String label, String iv, byte[] data, int len) {
        this.label = label;
        this.data = data;
        this.length = len;
    }
}
