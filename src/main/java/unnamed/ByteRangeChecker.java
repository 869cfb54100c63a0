/*
 * Contract for checking a byte slice given by offset and length, which may fail with
 * ByteDecodeException.
 */
package unnamed;

public interface ByteRangeChecker {
    int checkBytes(byte[] bytes, int offset, int length) throws ByteDecodeException;
}
