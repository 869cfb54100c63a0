package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's anti-theft server. It takes, per account ("username" and a non-empty
 * "password"):
 * - the trusted number ("emei" with "imei"), kept as the account's trusted number;
 * - the push registration id ("reg_id"), kept as the id that web commands would be pushed to;
 * - the report of a performed command ("op_id", "op_type", "result"), added to the account's
 *   reports.
 * Each answers "result:1" once stored, "result:0" without an account. Pushing a command to the
 * phone is not done here: the push server is not rebuilt (see the messaging stand-ins).
 */
public final class AntiTheftEndpoints implements StandInServer.Endpoint {

    private final Map<String, String> trustedNumbers = new HashMap<>();
    private final Map<String, String> registrationIds = new HashMap<>();
    private final Map<String, List<String>> reports = new HashMap<>();

    @Override
    public boolean accepts(StandInServer.Request request) {
        return request.has("username", "password")
                && (request.has("emei", "imei") || request.has("reg_id")
                || request.has("op_id", "op_type", "result"));
    }

    @Override
    public synchronized byte[] answer(StandInServer.Request request) {
        String user = request.field("username");
        if (user.isEmpty() || request.field("password").isEmpty()) {
            return "result:0".getBytes(StandardCharsets.UTF_8);
        }
        if (request.has("emei")) {
            trustedNumbers.put(user, request.field("emei"));
        } else if (request.has("reg_id")) {
            registrationIds.put(user, request.field("reg_id"));
        } else {
            reports.computeIfAbsent(user, k -> new ArrayList<>())
                    .add(request.field("op_type") + ": " + request.field("result"));
        }
        return "result:1".getBytes(StandardCharsets.UTF_8);
    }

    public synchronized String trustedNumber(String user) {
        return trustedNumbers.get(user);
    }

    public synchronized String registrationId(String user) {
        return registrationIds.get(user);
    }

    /** The account's reports, "OP_TYPE: result" each, oldest first. */
    public synchronized List<String> reports(String user) {
        return new ArrayList<>(reports.getOrDefault(user, new ArrayList<>()));
    }
}
