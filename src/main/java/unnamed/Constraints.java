package unnamed;

/**
 * The conditions a periodic work request waits for; built into androidx.work.Constraints when
 * the request is built.
 */
public class Constraints {
    public final androidx.work.NetworkType requiredNetworkType;

    public Constraints(Builder builder) {
        requiredNetworkType = builder.mRequiredNetworkType;
    }

    public androidx.work.Constraints toWorkConstraints() {
        return new androidx.work.Constraints.Builder()
                .setRequiredNetworkType(requiredNetworkType).build();
    }

    public static final class Builder {
        public androidx.work.NetworkType mRequiredNetworkType = androidx.work.NetworkType.NOT_REQUIRED;
    }
}
