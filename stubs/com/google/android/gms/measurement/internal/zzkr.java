package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the analytics SDK's user property (play-services-measurement is not served): a name
 * and its value a(); a null value removes the property.
 */
public final class zzkr {
    public final String name;
    public final Object value;

    public zzkr(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object a() {
        return value;
    }
}
