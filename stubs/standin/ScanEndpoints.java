package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's scan servers, which can't be had here: the online package check and the
 * cloud scan. (The settings' update check sends the spam-law sync's request, which
 * {@link SyncEndpoints} answers with the heuristic rules.) It keeps what it knows in lists that a
 * test or a run fills:
 * <ul>
 * <li>threats: a package name, a signing-key hash or a file MD5 with the online check's result
 * code (100 cloud risk, 200 eavesdropper, 300 SMS trojan, 400 repackaged app; anything else it
 * answers 000, clean);</li>
 * <li>knownApps: the packages that the cloud knows, with the permissions of the genuine app.</li>
 * </ul>
 */
public final class ScanEndpoints {
    public final Map<String, String> threats = new LinkedHashMap<String, String>();
    public final Map<String, List<String>> knownApps = new LinkedHashMap<String, List<String>>();

    public StandInServer.Endpoint[] endpoints() {
        return new StandInServer.Endpoint[]{new OnlineCheck(), new CloudScan()};
    }

    /**
     * The online package check: a form with package_name, signature (key hashes joined by ";"),
     * permission, ggplayflag and the file's MD5 under an empty name; the reply is "result:code".
     */
    public final class OnlineCheck implements StandInServer.Endpoint {
        @Override
        public boolean accepts(StandInServer.Request request) {
            return request.has("package_name", "permission", "ggplayflag");
        }

        @Override
        public byte[] answer(StandInServer.Request request) {
            List<String> keys = new ArrayList<String>();
            keys.add(request.field("package_name"));
            String signature = request.field("signature");
            if (signature != null) {
                keys.addAll(Arrays.asList(signature.split(";")));
            }
            keys.add(unnamedField(request.body));
            String code = "000";
            synchronized (ScanEndpoints.this) {
                for (String key : keys) {
                    if (key != null && threats.containsKey(key)) {
                        code = threats.get(key);
                        break;
                    }
                }
            }
            return ("result:" + code + "\n").getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * The cloud scan: a ScanBatchRequest (entries = 1, app_info = 1, package_name = 2) answered
     * by a ScanResponse with one Result a entry (virus_name = 1, app_details = 2, permissions =
     * 1). A package that the cloud knows gets its name and the genuine app's permissions; an
     * unknown one a Result without them.
     */
    public final class CloudScan implements StandInServer.Endpoint {
        @Override
        public boolean accepts(StandInServer.Request request) {
            return request.contentType.startsWith("application/x-protobuf");
        }

        @Override
        public byte[] answer(StandInServer.Request request) {
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            for (byte[] entry : fields(request.body, 1)) {
                for (byte[] appInfo : fields(entry, 1)) {
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    for (byte[] name : fields(appInfo, 2)) {
                        String packageName = new String(name, StandardCharsets.UTF_8);
                        synchronized (ScanEndpoints.this) {
                            List<String> permissions = knownApps.get(packageName);
                            if (permissions != null) {
                                writeField(result, 1, name);
                                ByteArrayOutputStream details = new ByteArrayOutputStream();
                                for (String permission : permissions) {
                                    writeField(details, 1, permission.getBytes(StandardCharsets.UTF_8));
                                }
                                writeField(result, 2, details.toByteArray());
                            }
                        }
                    }
                    writeField(response, 1, result.toByteArray());
                }
            }
            return response.toByteArray();
        }
    }

    /** The value that a form sends under an empty name ("=value"), or null. */
    static String unnamedField(byte[] body) {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("=")) {
                return URLDecoder.decode(pair.substring(1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The length-delimited fields with this number in a protobuf message. */
    static List<byte[]> fields(byte[] message, int number) {
        List<byte[]> found = new ArrayList<byte[]>();
        int[] pos = {0};
        while (pos[0] < message.length) {
            long tag = readVarint(message, pos);
            switch ((int) (tag & 7)) {
                case 0:
                    readVarint(message, pos);
                    break;
                case 1:
                    pos[0] += 8;
                    break;
                case 5:
                    pos[0] += 4;
                    break;
                case 2:
                    int length = (int) readVarint(message, pos);
                    if (tag >>> 3 == number) {
                        found.add(Arrays.copyOfRange(message, pos[0], pos[0] + length));
                    }
                    pos[0] += length;
                    break;
                default:
                    return found;
            }
        }
        return found;
    }

    static long readVarint(byte[] data, int[] pos) {
        long value = 0;
        for (int shift = 0; pos[0] < data.length; shift += 7) {
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return value;
    }

    static void writeField(ByteArrayOutputStream out, int number, byte[] bytes) {
        writeVarint(out, (number << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
