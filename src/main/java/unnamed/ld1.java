package unnamed;

import java.io.IOException;

/**
 * Encodes objects of one type into an output context (td1 for JSON).
 */
public interface ld1 {

    void a(Object value, Object output) throws IOException, kd1;
}
