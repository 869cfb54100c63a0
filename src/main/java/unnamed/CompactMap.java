package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A hash map kept in flat arrays: keyArray and valueArray hold the entries densely in insertion
 * order (removal moves the last entry into the hole), entries holds each entry's next index + 1 in
 * its bucket chain (0 ends it), and table holds each bucket's first index + 1. A chain longer than
 * MAX_CHAIN (colliding hashes) moves every entry into a LinkedHashMap delegate, which then serves
 * all calls. modCount grows by 32 on each change, as MapIterator expects.
 */
public class CompactMap<K, V> extends AbstractMap<K, V> {
    public static final int MAX_CHAIN = 9;

    public Object table;
    public int[] entries;
    public Object[] keyArray;
    public Object[] valueArray;
    public int size;
    public int modCount;
    public Map<K, V> delegate;

    public static int indexOf(CompactMap<?, ?> map, Object key) {
        if (map.isUnallocated()) {
            return -1;
        }
        int next = ((int[]) map.table)[bucketOf(key, map.hashTableMask())];
        while (next != 0) {
            int index = next - 1;
            if (Objects.equals(key, map.keyArray[index])) {
                return index;
            }
            next = map.entries[index];
        }
        return -1;
    }

    public static int modCountOf(CompactMap<?, ?> map) {
        return map.modCount;
    }

    public static int bucketOf(Object key, int mask) {
        int hash = key == null ? 0 : key.hashCode();
        return (hash ^ (hash >>> 16)) & mask;
    }

    public Map<K, V> getDelegate() {
        return delegate;
    }

    public boolean isUnallocated() {
        return table == null;
    }

    public int hashTableMask() {
        return ((int[]) table).length - 1;
    }

    public void incrementModCount() {
        modCount += 32;
    }

    public int firstEntryIndex() {
        return size == 0 ? -1 : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        if (delegate != null) {
            return delegate.get(key);
        }
        int index = indexOf(this, key);
        return index == -1 ? null : (V) valueArray[index];
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate != null ? delegate.containsKey(key) : indexOf(this, key) != -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        if (delegate != null) {
            return delegate.put(key, value);
        }
        if (isUnallocated()) {
            table = new int[4];
            entries = new int[4];
            keyArray = new Object[4];
            valueArray = new Object[4];
        }
        int bucket = bucketOf(key, hashTableMask());
        int[] heads = (int[]) table;
        int chain = 0;
        for (int next = heads[bucket]; next != 0; next = entries[next - 1], chain++) {
            if (Objects.equals(key, keyArray[next - 1])) {
                V old = (V) valueArray[next - 1];
                valueArray[next - 1] = value;
                return old;
            }
        }
        if (size == keyArray.length) {
            grow();
            bucket = bucketOf(key, hashTableMask());
            heads = (int[]) table;
        }
        keyArray[size] = key;
        valueArray[size] = value;
        entries[size] = heads[bucket];
        heads[bucket] = size + 1;
        size++;
        incrementModCount();
        if (chain >= MAX_CHAIN) {
            moveToDelegate();
        }
        return null;
    }

    /** Doubles the arrays and the table and links every entry into its new bucket. */
    public final void grow() {
        int capacity = keyArray.length * 2;
        keyArray = Arrays.copyOf(keyArray, capacity);
        valueArray = Arrays.copyOf(valueArray, capacity);
        entries = new int[capacity];
        int[] heads = new int[capacity];
        for (int index = 0; index < size; index++) {
            int bucket = bucketOf(keyArray[index], capacity - 1);
            entries[index] = heads[bucket];
            heads[bucket] = index + 1;
        }
        table = heads;
    }

    @SuppressWarnings("unchecked")
    public final void moveToDelegate() {
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (int index = 0; index < size; index++) {
            map.put((K) keyArray[index], (V) valueArray[index]);
        }
        delegate = map;
        table = null;
        entries = null;
        keyArray = null;
        valueArray = null;
        size = 0;
        incrementModCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        if (delegate != null) {
            return delegate.remove(key);
        }
        if (isUnallocated()) {
            return null;
        }
        int mask = hashTableMask();
        int index = CompactMapHashing.removeEntry(key, null, mask, table, entries, keyArray, null);
        if (index == -1) {
            return null;
        }
        V old = (V) valueArray[index];
        moveLastEntry(index, mask);
        size--;
        incrementModCount();
        return old;
    }

    /**
     * Fills the hole at index, already unlinked from its chain, with the last entry and relinks
     * that entry at its new place; the last slot is cleared.
     */
    public void moveLastEntry(int index, int mask) {
        int last = size - 1;
        if (index < last) {
            keyArray[index] = keyArray[last];
            valueArray[index] = valueArray[last];
            entries[index] = entries[last];
            int[] heads = (int[]) table;
            int bucket = bucketOf(keyArray[index], mask);
            if (heads[bucket] == last + 1) {
                heads[bucket] = index + 1;
            } else {
                int previous = heads[bucket] - 1;
                while (entries[previous] != last + 1) {
                    previous = entries[previous] - 1;
                }
                entries[previous] = index + 1;
            }
        }
        keyArray[last] = null;
        valueArray[last] = null;
        entries[last] = 0;
    }

    @Override
    public void clear() {
        delegate = null;
        table = null;
        entries = null;
        keyArray = null;
        valueArray = null;
        size = 0;
        incrementModCount();
    }

    @Override
    public int size() {
        return delegate != null ? delegate.size() : size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<Map.Entry<K, V>> entrySet() {
        return new MapEntrySetView(this);
    }
}
