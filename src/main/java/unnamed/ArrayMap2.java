/*
 * Adds the java.util.Map views to the p4 base. entrySet(), keySet() and values() are built lazily
 * from one shared o4 whose callbacks read this map's count d and array c, and route puts, removals
 * and clears back to the map. putAll() handles capacity first, then inserts each entry through
 * put().
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public class ArrayMap2<K, V> extends p4<K, V> implements Map<K, V> {
    public o4<K, V> collections;

    public ArrayMap2() {
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        o4<K, V> coll = this.getCollections();
        if (coll.a == null) {
            coll.a = coll.new b();
        }

        return coll.a;
    }

    /**
     * Creates the o4 on first use and returns that same object afterwards, so all three views go
     * through one set of callbacks bound to this map.
     */
    public final o4<K, V> getCollections() {
        if (this.collections == null) {
            this.collections = new o4<K, V>() {
                @Override
                public int c() {
                    return ArrayMap2.this.d;
                }

                @Override
                public Object a(int index, int offset) {
                    // Reads slot (index << 1) + offset of c. For example, index 3 with offset 0
                    // reads c[6], and with offset 1 reads c[7].
                    return ArrayMap2.this.c[(index << 1) + offset];
                }

                @Override
                public int b(Object key) {
                    return ArrayMap2.this.b(key);
                }

                @Override
                public int a(Object value) {
                    return ArrayMap2.this.a(value);
                }

                @Override
                public Map<K, V> b() {
                    return ArrayMap2.this;
                }

                @Override
                public void a(K key, V value) {
                    ArrayMap2.this.put(key, value);
                }

                @Override
                public V a(int index, V value) {
                    // Values sit at the odd slots of the key/value array.
                    int valueIndex = (index << 1) + 1;
                    Object[] array = ArrayMap2.this.c;
                    Object old = array[valueIndex];
                    array[valueIndex] = value;
                    return (V) old;
                }

                @Override
                public void a(int index) {
                    ArrayMap2.this.c(index);
                }

                @Override
                public void a() {
                    ArrayMap2.this.clear();
                }
            };
        }

        return this.collections;
    }

    @Override
    public Set<K> keySet() {
        o4<K, V> coll = this.getCollections();
        if (coll.b == null) {
            coll.b = coll.new c();
        }

        return coll.b;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Worked case: with d = 3 and a two-entry map, N = 5. If b has only 4 slots, the old
        // arrays are kept and a(5) runs. Then 3 ints and 6 objects are copied across, and p4.a
        // receives the old arrays.
        int N = this.d + map.size();
        int osize = this.d;
        if (this.b.length < N) {
            int[] ohashes = this.b;
            Object[] oarray = this.c;
            this.a(N);
            if (this.d > 0) {
                System.arraycopy(ohashes, 0, this.b, 0, osize);
                System.arraycopy(oarray, 0, this.c, 0, osize << 1);
            }

            p4.a(ohashes, oarray, osize);
        }

        // Compares d with the count saved in osize before growth. Entries are inserted only after
        // this check passes.
        if (this.d != osize) {
            throw new ConcurrentModificationException();
        } else {
            for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
                this.put(entry.getKey(), entry.getValue());
            }

        }
    }

    @Override
    public Collection<V> values() {
        o4<K, V> coll = this.getCollections();
        if (coll.c == null) {
            coll.c = coll.new e();
        }

        return coll.c;
    }

    public ArrayMap2(int capacity) {
        super(capacity);
    }
}
