/*
 * Lets a Long JSON adapter handle AtomicLong: writing unwraps the current value, and reading wraps
 * the delegate's number in a new AtomicLong.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public final class AtomicLongAdapter extends JsonValueAdapter<AtomicLong> {

	public final JsonValueAdapter<Long> delegate;

	public AtomicLongAdapter(JsonValueAdapter<Long> delegate) {
		this.delegate = delegate;
	}

	@Override
	public void write(JsonStreamWriter writer, AtomicLong value) throws IOException {
		// get() takes the value at write time, so later updates to the same AtomicLong are not
		// written.
		this.delegate.write(writer, value.get());
	}

	@Override
	public AtomicLong read(JsonStreamReader reader) {
		return new AtomicLong(((Number) this.delegate.read(reader)).longValue());
	}
}
