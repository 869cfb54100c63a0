package unnamed;

import java.io.IOException;

/**
 * Encodes objects of one type into an output context (JsonEncoderContext for JSON).
 */
public interface ObjectEncoder {

    void encode(Object value, Object output) throws IOException, EncodingException;
}
