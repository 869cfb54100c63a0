package unnamed;

import java.util.AbstractList;

/**
 * A repeated-field list that can be frozen: once mutable is false, every change throws.
 */
public abstract class AbstractMessageList<E> extends AbstractList<E> implements MessageList<E> {
    public boolean mutable = true;

    public final void ensureIsMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }
}
