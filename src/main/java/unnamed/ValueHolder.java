package unnamed;

public class ValueHolder {
    public Object value;

    /**
     * The label is accepted but not stored; only the value is kept.
     */
    public ValueHolder(Object value, String label) {
        this.value = value;
    }
}
