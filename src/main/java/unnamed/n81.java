package unnamed;

import android.content.Intent;

/**
 * What the analytics service does for its helper j81: b(startId) stops the service if startId is
 * its last start (true then), a(intent) releases the wake lock that a wakeful intent holds.
 */
public interface n81 {
    boolean b(int startId);

    void a(Intent intent);
}
