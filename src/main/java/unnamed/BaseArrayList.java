/*
 * Abstract generic subclass of ObservableList that adds no members of its own.
 */
package unnamed;

public abstract class BaseArrayList<E> extends ObservableList<E> {

}
