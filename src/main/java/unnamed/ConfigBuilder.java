package unnamed;

import android.net.Uri;

/**
 * Makes the analytics flags of one package: each Flag built with it belongs to that package's
 * authority.
 */
public final class ConfigBuilder {
    public final Uri authority;

    public ConfigBuilder(Uri authority) {
        this.authority = authority;
    }
}
