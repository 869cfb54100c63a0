package unnamed;

/**
 * An immutable run of bytes: the value of a protobuf bytes field, or a string field kept
 * undecoded.
 */
public final class ByteString {
    public final byte[] bytes;

    /** Copies length bytes of data from offset, so later changes to data do not show here. */
    public ByteString(byte[] data, int offset, int length) {
        bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
    }

    public int size() {
        return bytes.length;
    }

    public byte byteAt(int index) {
        return bytes[index];
    }
}
