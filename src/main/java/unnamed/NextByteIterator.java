package unnamed;

import java.util.Iterator;

/**
 * Walks the bytes of a ByteString; next() gives each one boxed.
 */
public interface NextByteIterator extends Iterator<Object> {
}
