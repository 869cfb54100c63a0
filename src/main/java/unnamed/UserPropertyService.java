package unnamed;

import com.google.android.gms.measurement.internal.zzkr;
import com.google.android.gms.measurement.internal.zzn;

/**
 * The analytics service's side of the user-property calls: UserPropertyUpdateTask hands each
 * property to store, the store of the properties.
 */
public final class UserPropertyService {
    public final Store store;

    public UserPropertyService(Store store) {
        this.store = store;
    }

    /** The user-property store: checkReady(), setUserProperty() and removeUserProperty(). */
    public interface Store {
        void checkReady();

        void setUserProperty(zzkr property, zzn app);

        void removeUserProperty(zzkr property, zzn app);
    }
}
