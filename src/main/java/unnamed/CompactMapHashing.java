package unnamed;

import java.util.Objects;

/**
 * Chain edits on the arrays of a CompactMap.
 */
public final class CompactMapHashing {

    /**
     * Unlinks the entry holding key (and value too, unless values is null) from its bucket chain
     * and gives its index, or -1 when there is none. The arrays keep the entry; the caller fills
     * the hole.
     */
    public static int removeEntry(Object key, Object value, int mask, Object table, int[] entries,
            Object[] keys, Object[] values) {
        int[] heads = (int[]) table;
        int bucket = CompactMap.bucketOf(key, mask);
        int previous = -1;
        for (int next = heads[bucket]; next != 0; next = entries[next - 1]) {
            int index = next - 1;
            if (Objects.equals(key, keys[index]) && (values == null || Objects.equals(value, values[index]))) {
                if (previous == -1) {
                    heads[bucket] = entries[index];
                } else {
                    entries[previous] = entries[index];
                }
                return index;
            }
            previous = index;
        }
        return -1;
    }
}
