package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends one ScanBatchRequest to the cloud scan service and hands the ScanResponse to every
 * callback. The request is POSTed as application/x-protobuf to serverUrl with the client id and
 * key, and an HMAC-SHA256 of the body under the secret, in headers. A failed call gives the
 * callbacks a null response; without a server address they are not called.
 */
public class CloudScanClient {
    /** Where the service listens; a setting points it at the server. */
    public static String serverUrl;

    public final boolean async;
    public String clientId;
    public String clientKey;
    public String clientSecret;
    public final CloudScanProto.ScanBatchRequest.Builder requestBuilder = CloudScanProto.ScanBatchRequest.newBuilder();
    public final List<Callback<CloudScanProto.ScanResponse>> callbacks = new ArrayList<Callback<CloudScanProto.ScanResponse>>();

    public interface Callback<T> {
        void onResult(CloudScanProto.ResponseStatus status, T response);
    }

    /** async true runs execute on a thread of its own. */
    public CloudScanClient(boolean async) {
        this.async = async;
    }

    public void setCredentials(String clientId, String clientKey, String clientSecret) {
        this.clientId = clientId;
        this.clientKey = clientKey;
        this.clientSecret = clientSecret;
    }

    public void execute() {
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    call();
                }
            }).start();
        } else {
            call();
        }
    }

    public final void call() {
        if (serverUrl == null || serverUrl.length() == 0) {
            // No server set: no verdict, so the callbacks are not called.
            return;
        }
        CloudScanProto.ResponseStatus status;
        CloudScanProto.ScanResponse response = null;
        HttpURLConnection connection = null;
        try {
            byte[] body = requestBuilder.build().toByteArray();
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            connection.setRequestProperty("X-Client-Id", clientId == null ? "" : clientId);
            connection.setRequestProperty("X-Client-Key", clientKey == null ? "" : clientKey);
            connection.setRequestProperty("X-Signature", sign(body));
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            status = new CloudScanProto.ResponseStatus(code, connection.getResponseMessage());
            if (code == 200) {
                InputStream in = connection.getInputStream();
                try {
                    response = CloudScanProto.ScanResponse.parseFrom(readAll(in));
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            status = new CloudScanProto.ResponseStatus(-1, e.toString());
            response = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        for (Callback<CloudScanProto.ScanResponse> callback : callbacks) {
            callback.onResult(status, response);
        }
    }

    /** Lowercase hex HMAC-SHA256 of body under the client secret. */
    public final String sign(byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        byte[] secret = (clientSecret == null ? "" : clientSecret).getBytes(MessageCharsets.DEFAULT);
        mac.init(new SecretKeySpec(secret.length == 0 ? new byte[1] : secret, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
