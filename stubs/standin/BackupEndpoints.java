package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's backup server (contacts, SMS and call log backups). A phone uploads a
 * backup file (multipart: "file", with "file_name", "username", "password") and downloads it back
 * (form: "username", "password", "file_name"). Files are kept per account and file name; an
 * account belongs to the password hash of its first upload, and requests with another password
 * are refused. Nothing is answered that a phone did not upload.
 */
public final class BackupEndpoints implements StandInServer.Endpoint {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public boolean accepts(StandInServer.Request request) {
        return request.has("username", "password", "file_name");
    }

    @Override
    public synchronized byte[] answer(StandInServer.Request request) {
        String user = request.field("username");
        String password = request.field("password");
        String key = user + "/" + request.field("file_name");
        boolean upload = request.files.containsKey("file");
        if (user.isEmpty() || password.isEmpty()
                || !password.equals(upload ? passwords.getOrDefault(user, password) : passwords.get(user))) {
            return upload ? "result:0".getBytes(StandardCharsets.UTF_8) : null;
        }
        if (upload) {
            passwords.put(user, password);
            files.put(key, request.files.get("file"));
            return "result:1".getBytes(StandardCharsets.UTF_8);
        }
        return files.get(key);
    }

    /** The file an account uploaded under that name, or null. */
    public synchronized byte[] file(String user, String fileName) {
        return files.get(user + "/" + fileName);
    }
}
