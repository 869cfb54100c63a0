/*
 * A resource table entry that holds an array of map values plus parent and count fields, and
 * reports its first map value as its value.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

public class ResourceMapEntry extends ResourceEntry {
    public long count;
    public long parent;

    public ResourceMapValue[] resourceTableMaps;

    /**
     * Copies only id, name and type from the given entry. count and parent start at 0, and
     * resourceTableMaps stays null until the caller assigns it.
     */
    public ResourceMapEntry(ResourceEntry resourceEntry) {
        this.id = resourceEntry.id;
        this.name = resourceEntry.name;
        this.type = resourceEntry.type;
    }

    @Override
    public String getValue(ResourceResolver resourceResolver, Locale locale) {
        // The resolver and locale are ignored; the first map value wins, and an empty array gives
        // null. resourceTableMaps must be assigned before this is called.
        if (resourceTableMaps.length > 0) {
            return resourceTableMaps[0].value;
        }

        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringUtils.newBuilder("ResourceMapEntry{");
        sb.append("parent=").append(parent);
        sb.append(", count=").append(count);
        sb.append(", resourceTableMaps=").append(Arrays.toString(resourceTableMaps));
        sb.append('}');
        return sb.toString();
    }
}
