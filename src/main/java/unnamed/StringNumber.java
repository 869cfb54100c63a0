/*
 * Keeps a number as its text and parses that text anew on each numeric conversion, so a malformed
 * string fails only when a value is read; equals and hashCode follow the text, so "1" and "1.0"
 * differ, and serialization writes a BigDecimal instead.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * A {@link Number} that is filled from a string.
 */
public final class StringNumber extends Number
{
	/** String containing the number. */
	public final String value;

	/**
	 * Constructor.
	 * @param value numerical value
	 */
	public StringNumber(final String value)
	{
		super();
		this.value = value;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj instanceof StringNumber)
		{
			final StringNumber other = (StringNumber) obj;
			return ((this.value == other.value) || this.value.equals(other.value));
		}
		return false;
	}

	@Override
	public double doubleValue()
	{
		return Double.parseDouble(this.value);
	}

	@Override
	public float floatValue()
	{
		return Float.parseFloat(this.value);
	}

	@Override
	public int hashCode()
	{
		return this.value.hashCode();
	}

	@Override
	public int intValue()
	{
		try
		{
			return Integer.parseInt(this.value);
		}
		catch (final NumberFormatException e)
		{
			final long longValue;
			try
			{
				longValue = Long.parseLong(this.value);
			}
			catch (final NumberFormatException ig)
			{
				// Reached for text like "12.9" or "1e3"; BigDecimal.intValue drops the fraction,
				// so "12.9" gives 12.
				return new BigDecimal(this.value).intValue();
			}
			// Keeps the low 32 bits: "4294967297" parses as a long and becomes 1.
			return (int) longValue;
		}
	}

	@Override
	public long longValue()
	{
		try
		{
			return Long.parseLong(this.value);
		}
		catch (final NumberFormatException e)
		{
			return new BigDecimal(this.value).longValue();
		}
	}

	@Override
	public String toString()
	{
		return this.value;
	}

	private Object writeReplace()
	{
		return new BigDecimal(this.value);
	}
}
