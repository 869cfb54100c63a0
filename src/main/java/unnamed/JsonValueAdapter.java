package unnamed;

import java.io.IOException;

/**
 * Writes values of one type as JSON and reads them back.
 */
public abstract class JsonValueAdapter<T> {

    public abstract void write(JsonStreamWriter writer, T value) throws IOException;

    public abstract T read(JsonStreamReader reader);
}
