package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class RawResources {
    public static final int notify = R.raw.notify;
}
