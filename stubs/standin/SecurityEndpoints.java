package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's security centre, whose notices reach the phone in the reply to its daily
 * rule sync (the request with "id_spamlaw" and "username"), as a part
 * "securitynotify:result::1||type::..||title::..||content::..". Each phone gets each published
 * notice once, oldest first; a phone with nothing new is left to the other endpoints.
 */
public final class SecurityEndpoints {

    private SecurityEndpoints() {
    }

    public static final class Notices implements StandInServer.Endpoint {
        /** Each notice: type (1 information, 2 advice, 3 alert), title, content. */
        private final List<String[]> notices = new ArrayList<>();
        /** Per phone (username), how many notices it has had. */
        private final Map<String, Integer> delivered = new HashMap<>();

        public synchronized void publish(int type, String title, String content) {
            notices.add(new String[]{String.valueOf(type), title, content});
        }

        @Override
        public synchronized boolean accepts(StandInServer.Request request) {
            return request.has("id_spamlaw", "username")
                    && delivered.getOrDefault(request.field("username"), 0) < notices.size();
        }

        @Override
        public synchronized byte[] answer(StandInServer.Request request) {
            String user = request.field("username");
            int next = delivered.getOrDefault(user, 0);
            String[] notice = notices.get(next);
            delivered.put(user, next + 1);
            return ("securitynotify:result::1||type::" + notice[0] + "||title::" + notice[1]
                    + "||content::" + notice[2]).getBytes(StandardCharsets.UTF_8);
        }
    }
}
