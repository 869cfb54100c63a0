package unnamed;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Writes the fields of one JSON object through c. a() opens the object before its first field;
 * a(name, int) writes a whole field and a(value) the value after a name.
 */
public final class td1 {
    public final JsonWriter c;
    public boolean open;

    public td1(JsonWriter writer) {
        c = writer;
    }

    public void a() throws IOException {
        if (!open) {
            c.beginObject();
            open = true;
        }
    }

    public td1 a(String name, int value) throws IOException {
        a();
        c.name(name).value(value);
        return this;
    }

    public td1 a(Object value) throws IOException {
        if (value == null) {
            c.nullValue();
        } else if (value instanceof Number) {
            c.value((Number) value);
        } else if (value instanceof Boolean) {
            c.value(((Boolean) value).booleanValue());
        } else {
            c.value(value.toString());
        }
        return this;
    }
}
