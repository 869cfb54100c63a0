/*
 * Mutable event record of name, origin, parameters and timestamp that converts to and from the
 * measurement library's zzao record; the constructor swaps a null Bundle for an empty one.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzan;
import com.google.android.gms.measurement.internal.zzao;

public final class EventData {
    public String name;
    public String origin;
    public Bundle params;
    public long timestamp;

    public EventData(String name, String origin, Bundle bundle, long timestamp) {
        this.name = name;
        this.origin = origin;
        this.params = bundle == null ? new Bundle() : bundle;
        this.timestamp = timestamp;
    }

    public static EventData fromEventRecord(zzao event) {
        // Maps zzao field b to name, d to origin, c.c() to the params Bundle and e to timestamp.
        return new EventData(event.b, event.d, event.c.c(), event.e);
    }

    @Override
    public final String toString() {
        String origin = this.origin;
        String name = this.name;
        String paramsText = String.valueOf(this.params);
        // The capacity hint adds 21, which is the length of the three labels "origin=", ",name="
        // and ",params=" (7 + 6 + 8).
        return StringUtils.concat(StringUtils.createBuilder(paramsText.length() + StringUtils.addLength(name, StringUtils.addLength(origin, 21)), "origin=", origin, ",name=", name), ",params=", paramsText);
    }

    public final zzao toEventRecord() {
        // Wraps a copy of params, so later changes to this object's Bundle do not reach the
        // returned record.
        return new zzao(this.name, new zzan(new Bundle(this.params)), this.origin, this.timestamp);
    }
}
