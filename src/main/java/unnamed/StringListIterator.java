package unnamed;

import java.util.ListIterator;

/**
 * List iterator of an unmodifiable lazy string list from a start index: it moves both ways over
 * the delegate's strings and refuses every change.
 */
public final class StringListIterator implements ListIterator<String> {
    public final ListIterator<String> delegate;

    public StringListIterator(UnmodifiableLazyStringList list, int index) {
        delegate = list.delegate.listIterator(index);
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
    public boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public String previous() {
        return delegate.previous();
    }

    @Override
    public int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(String value) {
        throw new UnsupportedOperationException();
    }
}
