package unnamed;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Writes the fields of one JSON object through writer. openObject() opens the object before its
 * first field; add(name, int) writes a whole field and value(value) the value after a name.
 */
public final class JsonEncoderContext {
    public final JsonWriter writer;
    public boolean open;

    public JsonEncoderContext(JsonWriter writer) {
        this.writer = writer;
    }

    public void openObject() throws IOException {
        if (!open) {
            writer.beginObject();
            open = true;
        }
    }

    public JsonEncoderContext add(String name, int value) throws IOException {
        openObject();
        writer.name(name).value(value);
        return this;
    }

    public JsonEncoderContext value(Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value(((Boolean) value).booleanValue());
        } else {
            writer.value(value.toString());
        }
        return this;
    }
}
