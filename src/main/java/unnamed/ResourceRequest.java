package unnamed;

/**
 * Request contract built on Lifecycle, exposing a callback, count, two messages and option bytes.
 */
public interface ResourceRequest extends Lifecycle {
	void setCallback(final Callback onCallback);
	int getCount();

	ProtoMessage getPrimary();

	ByteString getOptions();

	ProtoMessage getSecondary();
}
