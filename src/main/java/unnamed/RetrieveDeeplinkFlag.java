/*
 * Exposes one boolean configuration flag: the static initializer creates it once through
 * Flag.create, with true as the last argument, and isEnabled reads its current value again on
 * every call.
 */
package unnamed;

public final class RetrieveDeeplinkFlag implements FeatureFlag {
    public static final Flag<Boolean> retrieveDeeplinkFromBow;

    static {
        Flag<Boolean> e = Flag.create(new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement")), "measurement.sdk.collection.retrieve_deeplink_from_bow_2", true);

        retrieveDeeplinkFromBow = e;
    }

    public RetrieveDeeplinkFlag() {
    }

    public final boolean isEnabled() {
        return RetrieveDeeplinkFlag.retrieveDeeplinkFromBow.get().booleanValue();
    }
}
