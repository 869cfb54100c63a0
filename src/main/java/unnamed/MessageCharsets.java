package unnamed;

import java.nio.charset.Charset;

public final class MessageCharsets {
    /** Protobuf strings are UTF-8. */
    public static final Charset DEFAULT = Charset.forName("UTF-8");
}
