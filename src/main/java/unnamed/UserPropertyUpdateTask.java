package unnamed;

import com.google.android.gms.measurement.internal.zzkr;
import com.google.android.gms.measurement.internal.zzn;

/**
 * A runnable that can set the user property.
 */
public final class UserPropertyUpdateTask implements Runnable {
    public final zzkr userProperty;
    public final zzn appInfo;
    public final w41 owner;

    public UserPropertyUpdateTask(w41 owner, zzkr userProperty, zzn appInfo) {
        this.owner = owner;
        this.userProperty = userProperty;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // o() runs first on every execution, before either branch.
        this.owner.a.o();
        // A null a() routes the property to b(); any other value routes it to a(). Both receive
        // the same app info.
        if (this.userProperty.a() == null) {
            this.owner.a.b(this.userProperty, this.appInfo);
        } else {
            this.owner.a.a(this.userProperty, this.appInfo);
        }

    }

}
