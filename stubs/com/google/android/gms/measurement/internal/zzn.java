package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the analytics SDK's app metadata (play-services-measurement is not served): the app
 * that a measurement call is made for.
 */
public final class zzn {
    public final String packageName;

    public zzn(String packageName) {
        this.packageName = packageName;
    }
}
