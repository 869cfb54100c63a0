package unnamed;

/**
 * Reports the event safelist setting from a boolean flag created once, with true as its last
 * argument, and unboxes the flag's current value on each call.
 */
public final class SafelistFlags implements OuFeature {
	public static final Flag<Boolean> safelistFlag = Flag.create(
			new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement")),
			"measurement.collection.event_safelist", true);

	@Override
	public final boolean isSafelistEnabled() {
		boolean safelistEnabled = safelistFlag.get().booleanValue();

		return safelistEnabled;
	}
}
