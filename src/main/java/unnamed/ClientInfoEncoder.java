package unnamed;

import java.io.IOException;

/**
 * Writes each field only when it is set, so unset fields are left out of the output rather than
 * written as null.
 */
public final class ClientInfoEncoder implements ld1 {
    @Override
    public void a(Object value, Object output) throws IOException, kd1 {
        // Any other value or output type fails here with ClassCastException.
        j70 clientInfo = (j70) value;
        int sdkVersion = clientInfo.a;
        // Integer.MIN_VALUE marks sdkVersion as unset, so that exact value is never written.
        if (sdkVersion != Integer.MIN_VALUE) {
            ((td1) output).a("sdkVersion", sdkVersion);
        }
        String model = clientInfo.b;
        if (model != null) {
            td1 context = (td1) output;
            // context.a() runs before every name() call in this method; keep that order when
            // adding fields.
            context.a();
            context.c.name("model");
            if (model == null) {
                context.c.nullValue();
            } else {
                context.a((Object) model);
            }
        }
        String hardware = clientInfo.c;
        if (hardware != null) {
            td1 context = (td1) output;
            context.a();
            context.c.name("hardware");
            if (hardware != null) {
                context.a((Object) hardware);
            } else {
                context.c.nullValue();
            }
        }
        String device = clientInfo.d;
        if (device != null) {
            td1 context = (td1) output;
            context.a();
            context.c.name("device");
            if (device != null) {
                context.a((Object) device);
            } else {
                context.c.nullValue();
            }
        }
        String product = clientInfo.e;
        if (product != null) {
            td1 context = (td1) output;
            context.a();
            context.c.name("product");
            if (product != null) {
                context.a((Object) product);
            } else {
                context.c.nullValue();
            }
        }
        String osBuild = clientInfo.f;
        if (osBuild != null) {
            td1 context = (td1) output;
            context.a();
            context.c.name("osBuild");
            if (osBuild != null) {
                context.a((Object) osBuild);
            } else {
                context.c.nullValue();
            }
        }
        String manufacturer = clientInfo.g;
        if (manufacturer != null) {
            td1 context = (td1) output;
            context.a();
            context.c.name("manufacturer");
            if (manufacturer != null) {
                context.a((Object) manufacturer);
            } else {
                context.c.nullValue();
            }
        }
        String fingerprint = clientInfo.h;
        if (fingerprint != null) {
            td1 context = (td1) output;
            context.a();
            context.c.name("fingerprint");
            if (fingerprint != null) {
                context.a((Object) fingerprint);
            } else {
                context.c.nullValue();
            }
        }
    }
}
