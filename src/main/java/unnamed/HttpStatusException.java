package unnamed;

import java.io.IOException;

/**
 * An HTTP reply with an error status; response is the body the server sent with it.
 */
public class HttpStatusException extends IOException {
    public final int statusCode;
    public final String response;

    public HttpStatusException(int statusCode, String response) {
        super("HTTP " + statusCode + ": " + response);
        this.statusCode = statusCode;
        this.response = response;
    }
}
