package unnamed;

import java.io.Serializable;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A linked queue of at most capacity items, guarded by one lock: offer adds at the end (false when
 * full) and poll takes from the front. notEmpty is signalled on each add.
 */
public class LinkedDeque<T> extends AbstractQueue<T> implements Serializable {
    public final int capacity;
    public int count;
    public transient Node<T> first;
    public transient Node<T> last;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition notEmpty = lock.newCondition();

    public static final class Node<T> {
        public T item;
        public Node<T> prev;
        public Node<T> next;

        public Node(T item) {
            this.item = item;
        }
    }

    public LinkedDeque() {
        this(Integer.MAX_VALUE);
    }

    public LinkedDeque(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean offer(T item) {
        if (item == null) {
            throw new NullPointerException();
        }
        Node<T> node = new Node<T>(item);
        lock.lock();
        try {
            if (count >= capacity) {
                return false;
            }
            node.prev = last;
            if (last == null) {
                first = node;
            } else {
                last.next = node;
            }
            last = node;
            count++;
            notEmpty.signal();
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public T poll() {
        lock.lock();
        try {
            Node<T> node = first;
            if (node == null) {
                return null;
            }
            first = node.next;
            if (first == null) {
                last = null;
            } else {
                first.prev = null;
            }
            count--;
            return node.item;
        } finally {
            lock.unlock();
        }
    }

    public T removeFirst() {
        T item = poll();
        if (item == null) {
            throw new NoSuchElementException();
        }
        return item;
    }

    @Override
    public T peek() {
        lock.lock();
        try {
            return first == null ? null : first.item;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return count;
        } finally {
            lock.unlock();
        }
    }

    /** Iterates a snapshot of the items, front to back. */
    @Override
    public Iterator<T> iterator() {
        ArrayList<T> items = new ArrayList<T>();
        lock.lock();
        try {
            for (Node<T> node = first; node != null; node = node.next) {
                items.add(node.item);
            }
        } finally {
            lock.unlock();
        }
        return Collections.unmodifiableList(items).iterator();
    }
}
