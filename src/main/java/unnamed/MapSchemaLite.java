/*
 * Exposes MapData values through the MapSchema operations by casting each untyped argument and
 * reading or changing its mutable flag. Only newMutableMap and mergeMap can hand back a different
 * object than they were given, so callers of those two must keep the returned value.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapSchemaLite implements MapSchema {

    @Override
    public final Map<?, ?> asMap(Object obj) {
        return (MapData) obj;
    }

    @Override
    public final MapEntryInfo<?, ?> asMapEntry(Object obj) {
        MapEntryType entryType = (MapEntryType) obj;
        throw new NoSuchMethodError();
    }

    @Override
    public final Map<?, ?> asMapView(Object obj) {
        return (MapData) obj;
    }

    @Override
    public final boolean isMutable(Object obj) {
        // Reports the flag as it is now; makeImmutable clears this same field in place on the
        // object passed in.
        return ((MapData) obj).mutable;
    }

    @Override
    public final Object makeImmutable(Object obj) {
        ((MapData) obj).mutable = false;
        return obj;
    }

    @Override
    public final Object newMutableMap(Object obj) {
        // The argument is ignored; every call starts from MapData.EMPTY.
        return MapData.EMPTY.mutableCopy();
    }

    @Override
    public final Object mergeMap(Object obj, Object obj2) {
        MapData mapData = (MapData) obj;
        MapData other = (MapData) obj2;
        // An empty other returns the first map as it came, even when it is immutable, so nothing
        // is copied for a no-op merge.
        if (!other.isEmpty()) {
            if (!mapData.mutable) {
                // A non-empty merge into an immutable map goes into mutableCopy() instead, so the
                // caller must use the returned map, not obj.
                mapData = mapData.mutableCopy();
            }
            mapData.checkMutable();
            if (!other.isEmpty()) {
                mapData.putAll(other);
            }
        }
        return mapData;
    }

    @Override
    public final int firstEntryKey(int i, Object obj, Object obj2) {
        MapData mapData = (MapData) obj;
        MapEntryType entryType = (MapEntryType) obj2;
        if (mapData.isEmpty()) {
            return 0;
        }
        Iterator it = mapData.entrySet().iterator();
        if (!it.hasNext()) {
            return 0;
        }
        Map.Entry entry = (Map.Entry) it.next();
        entry.getKey();
        entry.getValue();
        throw new NoSuchMethodError();
    }
}
