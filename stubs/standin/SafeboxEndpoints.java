package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's server of the safebox's private backup. A phone uploads the safebox's
 * databases one kind at a time (multipart: "file", "typebak" SMS/CLG/CTS/NOE, "username",
 * "password") and its lock configuration (multipart: "file", "TYPE", "username", "password", no
 * typebak, sent to task=uploadFileConfig); it downloads a kind back (form: "username", "password",
 * "typebak"), answered as a "data:<base64>" line, or nothing when the account has none. Files are
 * kept per account and kind; an account belongs to the password hash of its first upload, and
 * other passwords are refused.
 */
public final class SafeboxEndpoints implements StandInServer.Endpoint {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public boolean accepts(StandInServer.Request request) {
        return request.has("username", "password")
                && (request.has("typebak")
                || request.files.containsKey("file") && "uploadFileConfig".equals(request.field("task")));
    }

    @Override
    public synchronized byte[] answer(StandInServer.Request request) {
        String user = request.field("username");
        String password = request.field("password");
        String kind = request.has("typebak") ? request.field("typebak") : "config";
        boolean upload = request.files.containsKey("file");
        String owner = passwords.get(user);
        if (user.isEmpty() || password.isEmpty() || (owner != null && !owner.equals(password))) {
            return upload ? "result:0".getBytes(StandardCharsets.UTF_8) : new byte[0];
        }
        if (upload) {
            passwords.put(user, password);
            files.put(user + "/" + kind, request.files.get("file"));
            return "result:1".getBytes(StandardCharsets.UTF_8);
        }
        byte[] file = files.get(user + "/" + kind);
        return file == null ? new byte[0]
                : ("data:" + Base64.getEncoder().encodeToString(file) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** The file an account uploaded for that kind (SMS, CLG, CTS, NOE, config), or null. */
    public synchronized byte[] file(String user, String kind) {
        return files.get(user + "/" + kind);
    }
}
