package unnamed;

/**
 * The network requirement of a work request; hands on to androidx.work.NetworkType.
 */
public final class NetworkType {
    public static final androidx.work.NetworkType CONNECTED = androidx.work.NetworkType.CONNECTED;
}
