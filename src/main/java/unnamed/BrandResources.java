package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class BrandResources {
    public static final int brand_names = R.raw.brand_names;
}
