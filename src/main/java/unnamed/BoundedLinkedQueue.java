/*
 * Deque subclass whose offer puts each item at the head, not the tail, and refuses it once count
 * reaches capacity; remove delegates to removeFirst. Offer works under the inherited lock and
 * signals notEmpty so a waiting taker can wake. A null item throws NullPointerException before any
 * locking.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public class BoundedLinkedQueue<T> extends LinkedDeque<T> {

    public static final long serialVersionUID = -4114786347960826192L;

    @Override
    public boolean offer(T item) {
        if (item == null) {
            throw new NullPointerException();
        }
        // The node is built before locking, which keeps the time spent holding the lock short.
        LinkedDeque.Node<T> node = new LinkedDeque.Node<>(item);

        boolean result = false;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (count >= capacity) {
                result = false;
            } else {
                LinkedDeque.Node<T> first = this.first;
                node.next = first;
                this.first = node;
                // An empty deque has no last node, so the new node becomes both ends; otherwise
                // the old head links back to it.
                if (last == null) {
                    last = node;
                } else {
                    first.prev = node;
                }
                count++;
                notEmpty.signal();
                result = true;
            }
        } finally {
            lock.unlock();
        }

        return result;
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }
}
