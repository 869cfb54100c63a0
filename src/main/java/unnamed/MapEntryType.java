package unnamed;

/**
 * The default entry of a map field, which stands for the field's entry type.
 */
public final class MapEntryType {
}
