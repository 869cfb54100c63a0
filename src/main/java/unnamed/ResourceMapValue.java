package unnamed;

/**
 * One value of a map (style, array, plural) entry of a resource table, as text.
 */
public final class ResourceMapValue {
    public String value;

    @Override
    public String toString() {
        return value;
    }
}
