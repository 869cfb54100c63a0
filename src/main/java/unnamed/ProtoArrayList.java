package unnamed;

import java.util.ArrayList;
import java.util.RandomAccess;

/**
 * The array-backed list of a repeated field. EMPTY_LIST is the shared frozen empty list that a new
 * message starts with.
 */
public final class ProtoArrayList<E> extends AbstractMessageList<E> implements RandomAccess {
    public static final ProtoArrayList<Object> EMPTY_LIST = new ProtoArrayList<Object>(new ArrayList<Object>(0));

    static {
        EMPTY_LIST.mutable = false;
    }

    public final ArrayList<E> elements;

    public ProtoArrayList(ArrayList<E> elements) {
        this.elements = elements;
    }

    @Override
    public MessageList<E> copyWithCapacity(int capacity) {
        ArrayList<E> copy = new ArrayList<E>(Math.max(capacity, size()));
        copy.addAll(elements);
        return new ProtoArrayList<E>(copy);
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, E element) {
        ensureIsMutable();
        elements.add(index, element);
        modCount++;
    }

    @Override
    public E set(int index, E element) {
        ensureIsMutable();
        return elements.set(index, element);
    }

    @Override
    public E remove(int index) {
        ensureIsMutable();
        modCount++;
        return elements.remove(index);
    }
}
