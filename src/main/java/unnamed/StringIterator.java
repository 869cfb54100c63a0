package unnamed;

import java.util.Iterator;

/**
 * Iterates an unmodifiable lazy string list: the strings of its delegate, with no remove.
 */
public final class StringIterator implements Iterator<String> {
    public final Iterator<String> delegate;

    public StringIterator(UnmodifiableLazyStringList list) {
        delegate = list.delegate.iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public String next() {
        return delegate.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
