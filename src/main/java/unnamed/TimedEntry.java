package unnamed;

/**
 * An entry of a given type and id, stamped with a time in milliseconds.
 */
public class TimedEntry {
    public int type;
    public int id;
    public long time;

    public TimedEntry(int type, int id, long time) {
        this.type = type;
        this.id = id;
        this.time = time;
    }
}
