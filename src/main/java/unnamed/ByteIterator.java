/*
 * Walks a ByteString from index 0 up to the size read at construction, yielding each byte once;
 * next boxes the same value and remove is unsupported.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ByteIterator implements NextByteIterator {

    public final ByteString source;
    public final int size;
    public int index;

    public ByteIterator(ByteString source) {
        this.source = source;
        index = 0;
        size = this.source.size();
    }

    /**
     * Past the end it throws NoSuchElementException instead of reading out of range.
     */
    public final byte nextByte() {
        if (index >= size) {
            throw new NoSuchElementException();
        }
        return source.byteAt(index++);
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
