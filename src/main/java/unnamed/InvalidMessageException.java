package unnamed;

import java.io.IOException;

/**
 * A protobuf message that CodedInputStream cannot decode.
 */
public class InvalidMessageException extends IOException {
    public InvalidMessageException(String description) {
        super(description);
    }

    public static InvalidMessageException truncatedMessage() {
        return new InvalidMessageException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }

    public static InvalidMessageException negativeSize() {
        return new InvalidMessageException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }
}
