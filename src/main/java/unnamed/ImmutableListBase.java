package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A list that cannot change (AbstractList refuses add, set and remove), whose elements lie in
 * getInternalArray() from getOffset() for getInternalLength() slots. isPartialView() is true when
 * the array holds more than this list.
 */
public abstract class ImmutableListBase<E> extends AbstractList<E> implements RandomAccess {

    /** Copies the elements into array from offset; gives the index after the last one. */
    public abstract int copyIntoArray(Object[] array, int offset);

    public abstract Object[] getInternalArray();

    public abstract int getInternalLength();

    public abstract int getOffset();

    public abstract boolean isPartialView();
}
