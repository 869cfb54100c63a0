package unnamed;

import java.util.AbstractList;

/**
 * Base of the app's own lists (BaseArrayList): subclasses give get and size, AbstractList the rest.
 */
public abstract class ObservableList<E> extends AbstractList<E> {
}
