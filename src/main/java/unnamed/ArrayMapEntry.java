/*
 * Holds one key-value pair owned by a SortedEntryMap. Entries sort by key, and they compare and
 * hash by the Map.Entry rules, so they match entries from other maps. The owner is kept only so
 * that setValue can first ask SortedEntryMap.ensureMutable whether changes are allowed.
 */
package unnamed;

import java.util.Map;

public final class ArrayMapEntry<K extends Comparable<K>, V> implements Comparable<ArrayMapEntry<K, V>>, Map.Entry<K, V> {
    public final SortedEntryMap owner;
    public final K key;
    public V value;

    public ArrayMapEntry(SortedEntryMap sortedEntryMap, K k, V v) {
        this.owner = sortedEntryMap;
        this.key = k;
        this.value = v;
    }

    @Override // java.lang.Comparable
    public final int compareTo(ArrayMapEntry<K, V> arrayMapEntry) {
        // Orders by key alone. A null key on either side throws NullPointerException here, though
        // equals and hashCode accept null.
        return this.key.compareTo(arrayMapEntry.key);
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        K k = this.key;
        Object key = entry.getKey();
        // Both key and value must match, with null matching only null; any Map.Entry type can be
        // equal.
        if (k == null ? key == null : k.equals(key)) {
            V v = this.value;
            Object value = entry.getValue();
            if (v == null ? value == null : v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.Map.Entry
    public final K getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final V getValue() {
        return this.value;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        K k = this.key;
        int hashCode = k == null ? 0 : k.hashCode();
        V v = this.value;
        // XOR of the two hashes, with 0 for null, as Map.Entry requires; for example, hashes 5 and
        // 3 give 6.
        return hashCode ^ (v != null ? v.hashCode() : 0);
    }

    @Override // java.util.Map.Entry
    public final V setValue(V v) {
        // Runs before the write, so if the owner refuses changes the old value stays.
        SortedEntryMap.ensureMutable(this.owner);
        V v2 = this.value;
        this.value = v;
        return v2;
    }

    @Override // java.util.Map.Entry
    public final String toString() {
        String valueOf = String.valueOf(this.key);
        String valueOf2 = String.valueOf(this.value);
        // e.g. key "a" and value "10" give "a=10".
        return StringUtils.concat(valueOf, "=", valueOf2);
    }
}
