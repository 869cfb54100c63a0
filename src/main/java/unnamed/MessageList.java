package unnamed;

import java.util.List;

/**
 * The list of a repeated message field.
 */
public interface MessageList<E> extends List<E> {

    /** A mutable copy with room for capacity elements. */
    MessageList<E> copyWithCapacity(int capacity);
}
