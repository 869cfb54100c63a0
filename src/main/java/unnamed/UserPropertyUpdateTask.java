package unnamed;

import com.google.android.gms.measurement.internal.zzkr;
import com.google.android.gms.measurement.internal.zzn;

/**
 * A runnable that can set the user property.
 */
public final class UserPropertyUpdateTask implements Runnable {
    public final zzkr userProperty;
    public final zzn appInfo;
    public final UserPropertyService owner;

    public UserPropertyUpdateTask(UserPropertyService owner, zzkr userProperty, zzn appInfo) {
        this.owner = owner;
        this.userProperty = userProperty;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // checkReady() runs first on every execution, before either branch.
        this.owner.store.checkReady();
        // A null a() removes the property; any other value sets it. Both receive the same app
        // info.
        if (this.userProperty.a() == null) {
            this.owner.store.removeUserProperty(this.userProperty, this.appInfo);
        } else {
            this.owner.store.setUserProperty(this.userProperty, this.appInfo);
        }

    }

}
