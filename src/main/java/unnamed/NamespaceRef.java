package unnamed;

/**
 * An XML namespace of a binary manifest. It prints as "/uri/", so no namespace prints as "//".
 */
public class NamespaceRef {
    public final String prefix;
    public final String uri;

    public NamespaceRef(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri == null ? "" : uri;
    }

    @Override
    public String toString() {
        return "/" + uri + "/";
    }
}
