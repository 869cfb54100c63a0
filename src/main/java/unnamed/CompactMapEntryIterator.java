package unnamed;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Iterates the entries of a CompactMap (a snapshot of key and value each).
 */
public final class CompactMapEntryIterator extends MapIterator<Map.Entry<Object, Object>> {

    public CompactMapEntryIterator(CompactMap map) {
        super(map, null);
    }

    @Override
    public Map.Entry<Object, Object> valueAt(int index) {
        return new AbstractMap.SimpleImmutableEntry<Object, Object>(map.keyArray[index], map.valueArray[index]);
    }
}
