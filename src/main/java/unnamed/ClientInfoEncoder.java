/*
 * Writes a ClientInfo as named fields into a JsonEncoderContext. sdkVersion goes through add().
 * Then model, hardware, device, product, osBuild, manufacturer and fingerprint follow in that
 * order, each through openObject(), name() and value(). A field holding its unset marker
 * (Integer.MIN_VALUE or null) is left out entirely.
 */
package unnamed;

import java.io.IOException;

public final class ClientInfoEncoder implements ObjectEncoder {
    @Override
    public void encode(Object value, Object output) throws IOException, EncodingException {
        // The casts throw ClassCastException when the value is not a ClientInfo or the output is
        // not a JsonEncoderContext.
        ClientInfo clientInfo = (ClientInfo) value;
        int sdkVersion = clientInfo.sdkVersion;
        // Integer.MIN_VALUE marks a missing SDK level. Any other number is written, zero included;
        // for example, 0 produces sdkVersion 0.
        if (sdkVersion != Integer.MIN_VALUE) {
            ((JsonEncoderContext) output).add("sdkVersion", sdkVersion);
        }
        String model = clientInfo.model;
        // This outer null check decides whether the name is written at all. Keep the same guard
        // when adding a field so that absent values stay omitted.
        if (model != null) {
            JsonEncoderContext context = (JsonEncoderContext) output;
            // context.openObject() runs before every name() call in this method; keep that order
            // when adding fields.
            context.openObject();
            context.writer.name("model");
            if (model == null) {
                context.writer.nullValue();
            } else {
                context.value(model);
            }
        }
        String hardware = clientInfo.hardware;
        if (hardware != null) {
            JsonEncoderContext context = (JsonEncoderContext) output;
            context.openObject();
            context.writer.name("hardware");
            if (hardware != null) {
                context.value(hardware);
            } else {
                context.writer.nullValue();
            }
        }
        String device = clientInfo.device;
        if (device != null) {
            JsonEncoderContext context = (JsonEncoderContext) output;
            context.openObject();
            context.writer.name("device");
            if (device != null) {
                context.value(device);
            } else {
                context.writer.nullValue();
            }
        }
        String product = clientInfo.product;
        if (product != null) {
            JsonEncoderContext context = (JsonEncoderContext) output;
            context.openObject();
            context.writer.name("product");
            if (product != null) {
                context.value(product);
            } else {
                context.writer.nullValue();
            }
        }
        String osBuild = clientInfo.osBuild;
        if (osBuild != null) {
            JsonEncoderContext context = (JsonEncoderContext) output;
            context.openObject();
            context.writer.name("osBuild");
            if (osBuild != null) {
                context.value(osBuild);
            } else {
                context.writer.nullValue();
            }
        }
        String manufacturer = clientInfo.manufacturer;
        if (manufacturer != null) {
            JsonEncoderContext context = (JsonEncoderContext) output;
            context.openObject();
            context.writer.name("manufacturer");
            if (manufacturer != null) {
                context.value(manufacturer);
            } else {
                context.writer.nullValue();
            }
        }
        // Written last, because the output field order follows the order of these blocks.
        String fingerprint = clientInfo.fingerprint;
        if (fingerprint != null) {
            JsonEncoderContext context = (JsonEncoderContext) output;
            context.openObject();
            context.writer.name("fingerprint");
            if (fingerprint != null) {
                context.value(fingerprint);
            } else {
                context.writer.nullValue();
            }
        }
    }
}
