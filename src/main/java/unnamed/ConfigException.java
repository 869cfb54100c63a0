package unnamed;

/**
 * Exception describing a configuration problem.
 */
public final class ConfigException extends BaseException
{
	/** Unique serial version ID. */
	public static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * @param message message describing the problem
	 */
	public ConfigException(final String message)
	{
		// All three constructors only forward to BaseException; any message or cause handling
		// lives there.
		super(message);
	}

	/**
	 * Constructor.
	 * @param message message describing the problem
	 * @param cause root cause exception
	 */
	public ConfigException(final String message, final Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructor.
	 * @param cause root cause exception
	 */
	public ConfigException(final Throwable cause)
	{
		super(cause);
	}
}
