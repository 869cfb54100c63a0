package unnamed;

import bms.main.R;

/**
 * Generated resource table: the resource ids that its callers use, each taken from R.
 */
public final class NotifyLayoutRes {
    public static final int fragment_cleaner = R.layout.fragment_cleaner;
    public static final int notify = R.layout.notify;
    public static final int notify_bphone = R.layout.notify_bphone;
}
