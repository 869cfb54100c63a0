package unnamed;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Objects;

/**
 * A small map kept in two arrays: b holds the key hashes in ascending order (found by binary
 * search), c holds key and value of entry i at 2i and 2i + 1, and d is the number of entries.
 * Arrays of BASE_SIZE entries given back through a(int[], Object[], int) are kept for the next
 * a(int) of that size.
 */
public class p4<K, V> {
    public static final int BASE_SIZE = 4;
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static int[] spareHashes;
    public static Object[] spareArray;

    public int[] b;
    public Object[] c;
    public int d;

    public p4() {
        b = EMPTY_HASHES;
        c = EMPTY_ARRAY;
    }

    public p4(int capacity) {
        if (capacity == 0) {
            b = EMPTY_HASHES;
            c = EMPTY_ARRAY;
        } else {
            a(capacity);
        }
    }

    /** Gives the map new arrays for size entries (a spare pair when one fits). */
    public final void a(int size) {
        if (size == BASE_SIZE) {
            synchronized (p4.class) {
                if (spareHashes != null) {
                    b = spareHashes;
                    c = spareArray;
                    spareHashes = null;
                    spareArray = null;
                    return;
                }
            }
        }
        b = new int[size];
        c = new Object[size << 1];
    }

    /** Takes back arrays the map no longer uses; a pair of BASE_SIZE is kept, emptied, as the spare. */
    public static void a(int[] hashes, Object[] array, int size) {
        if (hashes.length == BASE_SIZE) {
            synchronized (p4.class) {
                if (spareHashes == null) {
                    Arrays.fill(array, null);
                    spareHashes = hashes;
                    spareArray = array;
                }
            }
        }
    }

    /** The index of key, or the bitwise complement of where it would go. */
    public final int indexOf(Object key, int hash) {
        int size = d;
        if (size == 0) {
            return ~0;
        }
        int index = Arrays.binarySearch(b, 0, size, hash);
        if (index < 0 || Objects.equals(key, c[index << 1])) {
            return index;
        }
        // Equal hashes sit side by side: look on both sides of the one found.
        int end;
        for (end = index + 1; end < size && b[end] == hash; end++) {
            if (Objects.equals(key, c[end << 1])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && b[i] == hash; i--) {
            if (Objects.equals(key, c[i << 1])) {
                return i;
            }
        }
        return ~end;
    }

    public int b(Object key) {
        return indexOf(key, key == null ? 0 : key.hashCode());
    }

    /** The index of the first entry holding value, or -1. */
    public int a(Object value) {
        for (int i = 0; i < d; i++) {
            if (Objects.equals(value, c[(i << 1) + 1])) {
                return i;
            }
        }
        return -1;
    }

    /** Removes entry index and gives its value. */
    @SuppressWarnings("unchecked")
    public V c(int index) {
        V old = (V) c[(index << 1) + 1];
        int size = d;
        if (size <= 1) {
            a(b, c, size);
            b = EMPTY_HASHES;
            c = EMPTY_ARRAY;
            d = 0;
            return old;
        }
        System.arraycopy(b, index + 1, b, index, size - index - 1);
        System.arraycopy(c, (index + 1) << 1, c, index << 1, (size - index - 1) << 1);
        c[(size - 1) << 1] = null;
        c[((size - 1) << 1) + 1] = null;
        d = size - 1;
        return old;
    }

    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        int hash = key == null ? 0 : key.hashCode();
        int index = indexOf(key, hash);
        if (index >= 0) {
            int slot = (index << 1) + 1;
            V old = (V) c[slot];
            c[slot] = value;
            return old;
        }
        index = ~index;
        int size = d;
        if (size >= b.length) {
            int capacity = size >= BASE_SIZE * 2 ? size + (size >> 1) : size >= BASE_SIZE ? BASE_SIZE * 2 : BASE_SIZE;
            int[] oldHashes = b;
            Object[] oldArray = c;
            a(capacity);
            if (size != d) {
                throw new ConcurrentModificationException();
            }
            System.arraycopy(oldHashes, 0, b, 0, size);
            System.arraycopy(oldArray, 0, c, 0, size << 1);
            a(oldHashes, oldArray, size);
        }
        if (index < size) {
            System.arraycopy(b, index, b, index + 1, size - index);
            System.arraycopy(c, index << 1, c, (index + 1) << 1, (size - index) << 1);
        }
        b[index] = hash;
        c[index << 1] = key;
        c[(index << 1) + 1] = value;
        d = size + 1;
        return null;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = b(key);
        return index >= 0 ? (V) c[(index << 1) + 1] : null;
    }

    public V remove(Object key) {
        int index = b(key);
        return index >= 0 ? c(index) : null;
    }

    public boolean containsKey(Object key) {
        return b(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return a(value) >= 0;
    }

    public void clear() {
        if (d > 0) {
            a(b, c, d);
            b = EMPTY_HASHES;
            c = EMPTY_ARRAY;
            d = 0;
        }
    }

    public int size() {
        return d;
    }

    public boolean isEmpty() {
        return d <= 0;
    }
}
