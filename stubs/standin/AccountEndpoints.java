package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's account server: a plain sign-in service that lets the app's account
 * screens run. It keeps the registered users (phone number, password hash as the app sends it,
 * name, e-mail, second phone and the device the account is bound to), the mails it was asked to
 * send and the log files it received, and answers in the app's "key:value" lines.
 *
 * Each request is told apart by its exact set of form fields, since every address of the app
 * reaches this one server:
 * check user (check_user), register (customer_name, repassword), log in (username, password,
 * imei), change password (newpassword), mail a new password (new_password), change the second
 * phone (emei) or the e-mail, send the log file (a multipart "file" with os_type) and check for
 * an update (username alone).
 */
public final class AccountEndpoints implements StandInServer.Endpoint {

    /** One registered account. */
    public static final class User {
        public final String phone;
        public String passwordHash;
        public String name;
        public String email;
        public String secondPhone;
        /** The device id the account is bound to; log-ins and changes from another are refused. */
        public String device;

        public User(String phone, String passwordHash, String name, String email, String secondPhone,
                    String device) {
            this.phone = phone;
            this.passwordHash = passwordHash;
            this.name = name;
            this.email = email;
            this.secondPhone = secondPhone;
            this.device = device;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Mails sent: recipient and text. */
    public final List<String[]> mails = new ArrayList<>();
    /** Log files received, by account. */
    public final Map<String, byte[]> logs = new LinkedHashMap<>();
    /** The version the update server offers; the build's own versionName unless a test sets it. */
    public volatile String publishedVersion = "1.0";

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static final Set<String> LOGIN = set("username", "password", "imei", "api_version");
    private static final Set<String> CHANGE_PASSWORD = set("username", "password", "newpassword", "imei", "api_version");
    private static final Set<String> MAIL_PASSWORD = set("username", "password", "new_password", "email", "api_version");
    private static final Set<String> SECOND_PHONE = set("username", "password", "emei", "api_version");
    private static final Set<String> EMAIL = set("username", "password", "email", "api_version");
    private static final Set<String> CHECK_UPDATE = set("username", "api_version");

    @Override
    public boolean accepts(StandInServer.Request r) {
        Set<String> keys = r.fields.keySet();
        if (!r.files.isEmpty()) {
            return r.files.containsKey("file") && r.has("username", "password", "email", "os_type");
        }
        return (r.has("check_user", "username") && !r.has("password"))
                || r.has("username", "password", "repassword", "customer_name")
                || keys.equals(LOGIN) || keys.equals(CHANGE_PASSWORD) || keys.equals(MAIL_PASSWORD)
                || keys.equals(SECOND_PHONE) || keys.equals(EMAIL) || keys.equals(CHECK_UPDATE);
    }

    @Override
    public synchronized byte[] answer(StandInServer.Request r) {
        String answer;
        if (!r.files.isEmpty()) {
            answer = sendLog(r);
        } else if (r.has("check_user")) {
            answer = checkUser(r);
        } else if (r.has("customer_name")) {
            answer = register(r);
        } else if (r.fields.keySet().equals(CHECK_UPDATE)) {
            answer = "version:" + publishedVersion;
        } else {
            User user = users.get(r.field("username"));
            if (user == null || !user.passwordHash.equals(r.field("password"))) {
                answer = "result:0";
            } else if (r.has("newpassword")) {
                answer = changePassword(user, r);
            } else if (r.has("new_password")) {
                answer = mailPassword(user, r);
            } else if (r.has("emei")) {
                user.secondPhone = r.field("emei");
                answer = "result:1";
            } else if (r.has("email")) {
                user.email = r.field("email");
                answer = "result:1";
            } else {
                // A log-in binds the account to the device it comes from.
                user.device = r.field("imei");
                answer = "result:1\nemail:" + user.email + "\nemei:" + user.secondPhone;
            }
        }
        return (answer + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** 3: the account exists on this device; 6: it is bound to another; 0: no such account. */
    private String checkUser(StandInServer.Request r) {
        User user = users.get(r.field("username"));
        if (user == null) {
            return "result:0";
        }
        return user.device.equals(value(r, "imei")) ? "result:3" : "result:6";
    }

    /** 1: registered; 6: the number already has an account; 2: the form is not complete. */
    private String register(StandInServer.Request r) {
        String phone = value(r, "username");
        String password = value(r, "password");
        if (phone.isEmpty() || password.isEmpty() || !password.equals(value(r, "repassword"))) {
            return "result:2";
        }
        if (users.containsKey(phone)) {
            return "result:6";
        }
        users.put(phone, new User(phone, password, value(r, "customer_name"), value(r, "email"),
                value(r, "emei"), value(r, "deviceImei")));
        return "result:1";
    }

    private String changePassword(User user, StandInServer.Request r) {
        if (!user.device.equals(value(r, "imei"))) {
            return "result:imei:0";
        }
        if (value(r, "newpassword").isEmpty()) {
            return "result:0";
        }
        user.passwordHash = r.field("newpassword");
        return "result:1";
    }

    /** Mails the new password to the address on record. */
    private String mailPassword(User user, StandInServer.Request r) {
        if (user.email == null || user.email.isEmpty()) {
            return "result:0";
        }
        mails.add(new String[]{user.email, r.field("new_password")});
        return "result:1";
    }

    private String sendLog(StandInServer.Request r) {
        User user = users.get(r.field("username"));
        if (user == null || !user.passwordHash.equals(r.field("password"))) {
            return "result:0";
        }
        logs.put(user.phone, r.files.get("file"));
        return "result:1";
    }

    private static String value(StandInServer.Request r, String name) {
        String value = r.field(name);
        return value == null ? "" : value;
    }
}
