package unnamed;

/**
 * One "name:value" line of a server reply.
 */
public class KeyValue {
    public final String name;
    public final String value;

    public KeyValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
