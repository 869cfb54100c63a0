/*
 * Passes a result Bundle from a callback thread to a thread that is blocked waiting for it.
 * onResultReceived stores the bundle and sets received while holding the lock of result, then
 * notifies. awaitBundle waits on that same lock, and awaitString reads the "r" entry as a String
 * through getResult.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleResultWaiter extends BundleReceiverStub {
    public final AtomicReference<Bundle> result = new AtomicReference<Bundle>();
    public boolean received;
    
    @Override
    public final void onResultReceived(final Bundle bundle) {
        synchronized (this.result) {
            try {
                this.result.set(bundle);
                this.received = true;
            }
            finally {
                this.result.notify();
            }
        }
    }
    
    public final Bundle awaitBundle(final long n) {
        synchronized (this.result) {
            // Because received is checked first, a result delivered before the wait is returned at
            // once. n is in milliseconds, and 0 waits with no time limit.
            if (!this.received) {
                try {
                    this.result.wait(n);
                }
                catch (InterruptedException ex) {
                    return null;
                }
            }
            return this.result.get();
        }
    }

    public final String awaitString(final long n) {
        return getResult(awaitBundle(n), String.class);
    }

    /**
     * Returns null for a null bundle or a missing "r" entry. A value of the wrong type rethrows
     * the ClassCastException.
     */
    public static <T> T getResult(final Bundle bundle, final Class<T> type) {
        if (bundle != null) {
            Object value = bundle.get("r");
            if (value != null) {
                try {
                    return type.cast(value);
                }
                catch (ClassCastException ex) {
                    String expectedName = type.getCanonicalName();
                    String actualName = value.getClass().getCanonicalName();
                    String.format("Unexpected object type. Expected, Received".concat(": %s, %s"), expectedName,
                            actualName);
                    throw ex;
                }
            }
        }
        return null;
    }
}
