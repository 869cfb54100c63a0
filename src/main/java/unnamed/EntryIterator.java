package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterates the entries of a SortedEntryMap in key order; remove() drops the last one returned.
 * The second constructor argument is not read (its callers pass null).
 */
public final class EntryIterator implements Iterator<Map.Entry<?, ?>> {
    public final SortedEntryMap<?, ?> map;
    public int next;
    public boolean canRemove;

    public EntryIterator(SortedEntryMap<?, ?> map, Object unused) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return next < map.entries.size();
    }

    @Override
    public Map.Entry<?, ?> next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        return map.entries.get(next++);
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException("remove() without next()");
        }
        SortedEntryMap.ensureMutable(map);
        canRemove = false;
        map.entries.remove(--next);
    }
}
