package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The value of a map field: an insertion-ordered map that can be frozen. Once mutable is false,
 * every change throws. EMPTY is the shared frozen empty map.
 */
public final class MapData<K, V> extends LinkedHashMap<K, V> {
    public static final MapData<Object, Object> EMPTY = new MapData<Object, Object>();

    static {
        EMPTY.mutable = false;
    }

    public boolean mutable = true;

    public MapData() {
    }

    public MapData(Map<K, V> map) {
        super(map);
    }

    public MapData<K, V> mutableCopy() {
        return isEmpty() ? new MapData<K, V>() : new MapData<K, V>(this);
    }

    public void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public V put(K key, V value) {
        checkMutable();
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        checkMutable();
        super.putAll(map);
    }

    @Override
    public V remove(Object key) {
        checkMutable();
        return super.remove(key);
    }

    @Override
    public void clear() {
        checkMutable();
        super.clear();
    }
}
