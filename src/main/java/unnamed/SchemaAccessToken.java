package unnamed;

/**
 * Argument of the list field schemas' constructors, which take null for it: only they create a
 * schema.
 */
public final class SchemaAccessToken {
}
