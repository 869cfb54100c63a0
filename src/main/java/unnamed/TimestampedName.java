/*
 * Plain holder that pairs a name with a long timestamp.
 */
package unnamed;

public class TimestampedName {

    public String name;
    public long timestamp;

    public TimestampedName(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

}
