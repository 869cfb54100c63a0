package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * The entry set (a), key set (b) and values (c) views of an array map, built on the index
 * operations that the map supplies: c() size, a(index, 0 or 1) key or value, b(key) index of a
 * key, a(value) index of a value, a(index, value) set a value, a(index) remove, a() clear.
 */
public abstract class o4<K, V> {
    public b a;
    public c b;
    public e c;

    public abstract int c();

    public abstract Object a(int index, int offset);

    public abstract int b(Object key);

    public abstract int a(Object value);

    public abstract Map<K, V> b();

    public abstract void a(K key, V value);

    public abstract V a(int index, V value);

    public abstract void a(int index);

    public abstract void a();

    /** Walks the entries by index: offset 0 gives keys, 1 values, -1 entries. */
    public final class ArrayIterator<T> implements Iterator<T> {
        public final int offset;
        public int size = c();
        public int index;
        public boolean canRemove;

        public ArrayIterator(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            return index < size;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Object result = offset < 0 ? new MapEntry(index) : a(index, offset);
            index++;
            canRemove = true;
            return (T) result;
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            index--;
            size--;
            canRemove = false;
            a(index);
        }
    }

    /** The entry at an index; setValue writes into the map. */
    public final class MapEntry implements Map.Entry<K, V> {
        public final int index;

        public MapEntry(int index) {
            this.index = index;
        }

        @Override
        @SuppressWarnings("unchecked")
        public K getKey() {
            return (K) a(index, 0);
        }

        @Override
        @SuppressWarnings("unchecked")
        public V getValue() {
            return (V) a(index, 1);
        }

        @Override
        public V setValue(V value) {
            return a(index, value);
        }
    }

    public final class b extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new ArrayIterator<Map.Entry<K, V>>(-1);
        }

        @Override
        public int size() {
            return c();
        }

        @Override
        public boolean contains(Object obj) {
            if (!(obj instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
            int index = o4.this.b(entry.getKey());
            return index >= 0 && Objects.equals(a(index, 1), entry.getValue());
        }

        @Override
        public void clear() {
            a();
        }
    }

    public final class c extends AbstractSet<K> {
        @Override
        public Iterator<K> iterator() {
            return new ArrayIterator<K>(0);
        }

        @Override
        public int size() {
            return c();
        }

        @Override
        public boolean contains(Object key) {
            return o4.this.b(key) >= 0;
        }

        @Override
        public boolean remove(Object key) {
            int index = o4.this.b(key);
            if (index < 0) {
                return false;
            }
            a(index);
            return true;
        }

        @Override
        public void clear() {
            a();
        }
    }

    public final class e extends AbstractCollection<V> {
        @Override
        public Iterator<V> iterator() {
            return new ArrayIterator<V>(1);
        }

        @Override
        public int size() {
            return c();
        }

        @Override
        public boolean contains(Object value) {
            return a(value) >= 0;
        }

        @Override
        public void clear() {
            a();
        }
    }
}
