package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/**
 * Stand-in for the analytics SDK's event parameters (play-services-measurement is not served):
 * a Bundle that c() hands out as a copy.
 */
public final class zzan {
    public final Bundle a;

    public zzan(Bundle params) {
        this.a = params;
    }

    public Bundle c() {
        return new Bundle(a);
    }
}
