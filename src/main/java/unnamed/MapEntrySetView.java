/*
 * Presents a CompactMap's entries as a Set. contains, iterator and remove first ask for the map's
 * delegate map and, if there is one, forward to its entry set. Otherwise they work on the compact
 * arrays directly, finding keys with indexOf and comparing values in valueArray. clear and size go
 * straight to the map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

// View tập entry của CompactMap
public final class MapEntrySetView extends AbstractSet
{
    public final CompactMap map;

    public MapEntrySetView(CompactMap backingMap) {
        super();
        map = backingMap;
    }

    public final void clear()
    {
        map.clear();
    }

    public final boolean contains(Object obj)
    {
        Map map1 = map.getDelegate();
        if (map1 != null)
        {
            return map1.entrySet().contains(obj);
        }
        // An entry matches only if its key is present and its value equals the stored one, nulls
        // included.
        if (obj instanceof java.util.Map.Entry)
        {
            obj = (java.util.Map.Entry)obj;
            int i = CompactMap.indexOf(map, ((java.util.Map.Entry) (obj)).getKey());
            if (i != -1 && java.util.Objects.equals(map.valueArray[i], ((java.util.Map.Entry) (obj)).getValue()))
            {
                return true;
            }
        }
        return false;
    }

    public final Iterator iterator()
    {
        CompactMap backingMap = map;
        Map map1 = backingMap.getDelegate();
        if (map1 != null)
        {
            return map1.entrySet().iterator();
        } else
        {
            return new CompactMapEntryIterator(backingMap);
        }
    }

    public final boolean remove(Object obj)
    {
        Map map1 = map.getDelegate();
        if (map1 != null)
        {
            return map1.entrySet().remove(obj);
        }
        if (obj instanceof java.util.Map.Entry)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)obj;
            // With no allocated storage there is nothing to remove.
            if (map.isUnallocated())
            {
                return false;
            }
            int mask = map.hashTableMask();
            Object obj1 = entry.getKey();
            Object obj2 = entry.getValue();
            CompactMap backingMap = map;
            // removeEntry returns the freed slot, or -1 when this exact key and value pair is
            // absent; moveLastEntry then fills that slot, size drops by one and the mod count is
            // bumped.
            int i = CompactMapHashing.removeEntry(obj1, obj2, mask, backingMap.table, backingMap.entries, backingMap.keyArray, backingMap.valueArray);
            if (i == -1)
            {
                return false;
            }
            map.moveLastEntry(i, mask);
            CompactMap updatedMap = map;
            updatedMap.size = updatedMap.size - 1;
            map.incrementModCount();
            return true;
        }
        return false;
    }

    public final int size()
    {
        return map.size();
    }
}
