package unnamed;

import java.util.List;

/**
 * A list of protobuf strings whose elements may still be stored as undecoded ByteStrings.
 */
public interface LazyStringList extends List<String> {

    /** The element as stored: a String or a ByteString. */
    Object getRaw(int index);

    void add(ByteString element);

    List<?> getUnderlyingElements();

    LazyStringList getUnmodifiableView();
}
