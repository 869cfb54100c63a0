package unnamed;

/**
 * The field layout of a message type: its default instance, the encoded field info and the objects
 * (field names, element classes) that the info refers to.
 */
public final class ProtoMessageInfo {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public ProtoMessageInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
