package unnamed;

import java.lang.ref.WeakReference;

/**
 * An activity handed to the analytics service without keeping it alive.
 */
public final class WeakActivityRef<T> extends WeakReference<T> {

    public WeakActivityRef(T referent) {
        super(referent);
    }
}
