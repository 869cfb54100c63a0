package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the analytics SDK's event record (play-services-measurement is not served): name b,
 * parameters c, origin d, time e.
 */
public final class zzao {
    public final String b;
    public final zzan c;
    public final String d;
    public final long e;

    public zzao(String name, zzan params, String origin, long time) {
        this.b = name;
        this.c = params;
        this.d = origin;
        this.e = time;
    }
}
