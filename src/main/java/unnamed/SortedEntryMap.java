package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * A map kept as an array of entries sorted by key, found by binary search: small, and iterated in
 * key order. Once mutable is false, every change (through the map, its entry set or an entry)
 * throws.
 */
public class SortedEntryMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {
    public final ArrayList<ArrayMapEntry<K, V>> entries = new ArrayList<ArrayMapEntry<K, V>>();
    public boolean mutable = true;

    public static void ensureMutable(SortedEntryMap<?, ?> map) {
        if (!map.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** The index of key, or -(insertion point + 1) when it is absent. */
    public final int indexOf(K key) {
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int order = key.compareTo(entries.get(middle).key);
            if (order < 0) {
                high = middle - 1;
            } else if (order > 0) {
                low = middle + 1;
            } else {
                return middle;
            }
        }
        return -(low + 1);
    }

    public V putEntry(K key, V value) {
        ensureMutable(this);
        int index = indexOf(key);
        if (index >= 0) {
            return entries.get(index).setValue(value);
        }
        entries.add(-(index + 1), new ArrayMapEntry<K, V>(this, key, value));
        return null;
    }

    @Override
    public V put(K key, V value) {
        return putEntry(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOf((K) key);
        return index >= 0 ? entries.get(index).value : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        ensureMutable(this);
        int index = indexOf((K) key);
        return index >= 0 ? entries.remove(index).value : null;
    }

    @Override
    public void clear() {
        ensureMutable(this);
        entries.clear();
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<Map.Entry<K, V>> entrySet() {
        return new MapEntrySet(this, null);
    }
}
