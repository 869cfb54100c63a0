package unnamed;

import java.util.Map;

/**
 * Reads, merges and freezes the value of a map field.
 */
public interface MapSchema {

    Map<?, ?> asMap(Object mapField);

    MapEntryInfo<?, ?> asMapEntry(Object defaultEntry);

    Map<?, ?> asMapView(Object mapField);

    boolean isMutable(Object mapField);

    Object makeImmutable(Object mapField);

    Object newMutableMap(Object defaultEntry);

    Object mergeMap(Object target, Object source);

    int firstEntryKey(int fieldNumber, Object mapField, Object defaultEntry);
}
