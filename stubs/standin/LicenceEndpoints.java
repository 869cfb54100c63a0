package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the maker's licence server (key activation and its backup address, the licence
 * holder's details, SMS renewal and licence orders). It issues no licence: every request is
 * refused with "result:0" (a key is invalid, the details are not changed, the order is not
 * taken), and the refused requests are kept.
 *
 * The plain licence sync (username, password, imei) carries the same fields as a log-in and is
 * answered by the account stand-in; a log-in answer holds no licence fields, so it changes nothing.
 */
public final class LicenceEndpoints implements StandInServer.Endpoint {

    /** The requests refused, in order. */
    public final List<StandInServer.Request> refused = new ArrayList<>();

    private static final Set<String> KEY = new HashSet<>(Arrays.asList("username", "imei", "key", "api_version"));

    @Override
    public boolean accepts(StandInServer.Request r) {
        return r.fields.keySet().equals(KEY) || (r.has("username", "password", "imei")
                && (r.has("get_info") || r.has("renew") || r.has("mName"))) || r.has("username", "order_type", "order_name");
    }

    @Override
    public synchronized byte[] answer(StandInServer.Request r) {
        refused.add(r);
        return "result:0\n".getBytes(StandardCharsets.UTF_8);
    }
}
