package unnamed;

/**
 * One "key:value" line of a server reply.
 */
public class KeyValue2 {
    public final String key;
    public final String value;

    public KeyValue2(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
