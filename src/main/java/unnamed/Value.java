package unnamed;

/**
 * A JSON value; PrimitiveValue holds a number, string or boolean.
 */
public abstract class Value {
}
