/*
 * Presents a SortedEntryMap as a set of map entries, sending add, remove, contains, clear and size
 * to the map and iterating through an EntryIterator over it. The comparator passed to the
 * constructor is not stored.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet extends AbstractSet {
	public final SortedEntryMap map;

	public MapEntrySet(SortedEntryMap map, Comparator comparator) {
		this.map = map;
	}

	@Override
	public boolean add(Object obj) {
		// Keys must be Comparable, since putEntry receives them cast; an entry already present
		// with an equal value is not added again.
		Map.Entry<? , ?> entry = (Map.Entry<? , ?>) obj;
		if (!contains(entry)) {
			map.putEntry((Comparable) entry.getKey(), entry.getValue());
			return true;
		}

		return false;
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public boolean contains(Object obj) {
		Map.Entry other = (Map.Entry) obj;
		Object obj1 = map.get(other.getKey());
		Object obj2 = other.getValue();
		// A key that is absent reads as null, so an entry whose value is null counts as contained
		// when the map has no such key.
		return obj1 == obj2 || obj1 != null && obj1.equals(obj2);
	}

	@Override
	public Iterator iterator() {
		return new EntryIterator(map, null);
	}

	@Override
	public boolean remove(Object obj) {
		Map.Entry obj1 = (Map.Entry) obj;
		if (contains(obj1)) {
			map.remove(obj1.getKey());
			return true;
		}

		return false;
	}

	@Override
	public int size() {
		return map.size();
	}

}
