package unnamed;

public final class LayoutMapper implements Mapper {
    @Override
    public final Object map(Object obj) {
        // Throws ClassCastException unless obj is a gq0; a null obj throws NullPointerException.
        return ((gq0) obj).a(4, null, null);
    }
}
