package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's servers (account, licence, backup, cloud scan, virus database update,
 * anti-theft reports, promotions), which can't be had here. Runs and tests start it on 127.0.0.1
 * and point the app's "server_address" setting at {@link #address()}.
 *
 * The app's server addresses are hidden in its code and come out empty, so every request reaches
 * the same address; each {@link Endpoint} recognises its requests by their fields and computes
 * its answer from them and from the state it keeps.
 */
public final class StandInServer {

    /** One kind of request: which requests it takes, and its answer to one. */
    public interface Endpoint {
        boolean accepts(Request request);

        /** The response body; null answers 404. */
        byte[] answer(Request request) throws IOException;
    }

    /** A request as the endpoints see it: path, query and form fields, uploaded files. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(String method, String path, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
        }

        public String field(String name) {
            return fields.get(name);
        }

        public boolean has(String... names) {
            for (String name : names) {
                if (!fields.containsKey(name)) {
                    return false;
                }
            }
            return true;
        }
    }

    private final HttpServer server;
    private final List<Endpoint> endpoints;
    public final List<Request> received = new ArrayList<>();

    private StandInServer(List<Endpoint> endpoints) throws IOException {
        this.endpoints = endpoints;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(Endpoint... endpoints) throws IOException {
        return new StandInServer(new ArrayList<>(Arrays.asList(endpoints)));
    }

    /** The address that the app's "server_address" setting takes. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = null;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
            if (request.contentType.startsWith("multipart/form-data")) {
                parseMultipart(request);
            } else if (!request.contentType.startsWith("application/octet-stream")
                    && !request.contentType.startsWith("application/x-protobuf")) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
            }
            synchronized (received) {
                received.add(request);
            }
            for (Endpoint endpoint : endpoints) {
                if (endpoint.accepts(request)) {
                    answer = endpoint.answer(request);
                    break;
                }
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into its text fields and its files. */
    static void parseMultipart(Request request) {
        int b = request.contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + request.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
