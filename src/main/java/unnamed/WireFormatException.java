/*
 * Exception that passes its description unchanged to InvalidUtf8Exception.
 */
package unnamed;

public final class WireFormatException extends InvalidUtf8Exception {

	public WireFormatException(String description) {
		super(description);
	}
}
