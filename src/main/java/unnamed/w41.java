package unnamed;

import com.google.android.gms.measurement.internal.zzkr;
import com.google.android.gms.measurement.internal.zzn;

/**
 * The analytics service's side of the user-property calls: UserPropertyUpdateTask hands each
 * property to a, the store of the properties.
 */
public final class w41 {
    public final Store a;

    public w41(Store a) {
        this.a = a;
    }

    /** The user-property store: o() checks it is ready, a() sets a property, b() removes one. */
    public interface Store {
        void o();

        void a(zzkr property, zzn app);

        void b(zzkr property, zzn app);
    }
}
