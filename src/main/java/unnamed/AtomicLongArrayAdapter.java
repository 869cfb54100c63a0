/*
 * Converts an AtomicLongArray to a JSON array and back, handing each element to elementAdapter.
 * The write side boxes each long as a Long before passing it on. The read side buffers values in a
 * list, because the array length is unknown until the closing bracket. Only then does it copy them
 * into a new AtomicLongArray. Each element read must yield a Number, and its longValue() is kept.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicLongArrayAdapter extends JsonValueAdapter {
    public final JsonValueAdapter elementAdapter;

    public AtomicLongArrayAdapter(JsonValueAdapter elementAdapter) {
        this.elementAdapter = elementAdapter;
    }

    @Override
    public void write(JsonStreamWriter writer, Object value) throws IOException {
        AtomicLongArray atomicLongArray = (AtomicLongArray) value;
        writer.beginArray();
        for (int i = 0; i < atomicLongArray.length(); i++) {
            this.elementAdapter.write(writer, Long.valueOf(atomicLongArray.get(i)));
        }
        writer.endArray();
    }

    @Override
    public Object read(JsonStreamReader reader) {
        List arrayList = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            // The cast fails with ClassCastException if elementAdapter returns a non-Number. A
            // fractional value such as 2.9 is truncated to 2 by longValue().
            arrayList.add(Long.valueOf(((Number) this.elementAdapter.read(reader)).longValue()));
        }
        reader.endArray();
        int size = arrayList.size();
        AtomicLongArray atomicLongArray = new AtomicLongArray(size);
        for (int i = 0; i < size; i++) {
            atomicLongArray.set(i, ((Long) arrayList.get(i)).longValue());
        }
        return atomicLongArray;
    }
}
