package unnamed;

public final class LayoutMapper implements Mapper {
    @Override
    public final Object map(Object obj) {
        // Throws ClassCastException unless obj is a Processor; a null obj throws NullPointerException.
        return ((Processor) obj).dynamicMethod(4, null, null);
    }
}
