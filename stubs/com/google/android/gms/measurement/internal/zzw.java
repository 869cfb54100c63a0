package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the analytics SDK's conditional user property (play-services-measurement is not
 * served): a property set only once its trigger event is logged.
 */
public final class zzw {
    public final zzkr property;
    public final String triggerEventName;

    public zzw(zzkr property, String triggerEventName) {
        this.property = property;
        this.triggerEventName = triggerEventName;
    }
}
