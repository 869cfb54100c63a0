package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a JSON stream through the platform's JsonWriter.
 */
public final class JsonStreamWriter {
    public final JsonWriter writer;

    public JsonStreamWriter(Writer out) {
        writer = new JsonWriter(out);
    }

    public void beginArray() throws IOException {
        writer.beginArray();
    }

    public void endArray() throws IOException {
        writer.endArray();
    }
}
