package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's periodic-sync and promotion servers, on {@link StandInServer}: the
 * spam-law rules (with the app version, security notice and heuristic rules in the same answer),
 * the update check, the server white list, the sale notice, the uploads (call, daily and version
 * reports, photos, the network address) and the promotions with their images. It keeps what is
 * published and what phones send, and computes each answer from the request and that state.
 *
 * Answers are in the forms the app parses: "key:value" lines, parts joined by "@@", rules and
 * white-list patterns separated by ';'.
 */
public final class SyncEndpoints {

    /** Rules published so far, in order; a phone asks for those after the count it has. */
    public final List<String> rules = new ArrayList<>();
    /** Optional "x=<max days>,y=<warn days>" entry sent before the rules; null for none. */
    public String reminderDays;
    /** The newest app version, e.g. "9.0.0"; null for none. */
    public String latestVersion;
    /** The security notice: type (1 notice, 2 advice, 3 warning), title, content, address. */
    public Integer noticeType;
    public String noticeTitle;
    public String noticeContent;
    public String noticeUrl;
    /** The heuristic rule set: its version and its lines "id|name|permissions". */
    public int heuristicVersion;
    public final List<String> heuristicRules = new ArrayList<>();
    /** ';'-separated phone-number patterns of the server white list. */
    public final List<String> whiteList = new ArrayList<>();
    /** The sale offer: notification text, popup text and its type; null text for none. */
    public String saleNotify;
    public String salePopup;
    public int saleType;
    /** The promotions by type (1 banner, 2 notification, 3 popup). */
    public final Map<Integer, Promotion> promotions = new LinkedHashMap<>();

    /** What phones sent: reports by kind, the last network address per account. */
    public final List<Map<String, String>> callReports = new ArrayList<>();
    public final List<Map<String, String>> dailyReports = new ArrayList<>();
    public final Map<String, String> versions = new LinkedHashMap<>();
    public final Map<String, String> macAddresses = new LinkedHashMap<>();
    /** Uploaded photos (the anti-theft camera's), per account. */
    public final Map<String, List<byte[]>> images = new LinkedHashMap<>();

    /** One promotion; the image is served by its MD5 id. */
    public static final class Promotion {
        public int id;
        public String dateStart;
        public String dateEnd;
        public String timeStart;
        public String timeEnd;
        public int frequency;
        public String title;
        public String content;
        public String url;
        public byte[] image;
    }

    public StandInServer.Endpoint[] endpoints() {
        return new StandInServer.Endpoint[]{new SpamLaw(), new UpdateCheck(), new WhiteList(), new SaleOff(),
                new CallReport(), new DailyReport(), new VersionReport(), new NetworkAddress(), new ImageUpload(),
                new Promotions(), new PromotionImage()};
    }

    static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /**
     * The daily spam-law request (also the settings' update check): the rules after the phone's
     * count id_spamlaw, the newest version, the security notice and the heuristic rules.
     */
    final class SpamLaw implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("username", "id_spamlaw", "usertype", "language_id");
        }

        public byte[] answer(StandInServer.Request r) {
            synchronized (SyncEndpoints.this) {
                int known = Math.max(0, Math.min(rules.size(), number(r.field("id_spamlaw"), 0)));
                List<String> sent = new ArrayList<>();
                if (reminderDays != null) {
                    sent.add(reminderDays);
                }
                sent.addAll(rules.subList(known, rules.size()));
                List<String> parts = new ArrayList<>();
                parts.add("spamlaw:result:" + String.join(";", sent));
                if (latestVersion != null) {
                    parts.add("version:version:" + latestVersion);
                }
                if (noticeType != null) {
                    parts.add("securitynotify:result::1||type::" + noticeType + "||title::" + noticeTitle
                            + "||content::" + noticeContent + (noticeUrl == null ? "" : "||url::" + noticeUrl));
                } else {
                    parts.add("securitynotify:result::0");
                }
                if (heuristicVersion > 0) {
                    StringBuilder heuristic = new StringBuilder("heudb_version:" + heuristicVersion);
                    for (String line : heuristicRules) {
                        heuristic.append('\n').append(line);
                    }
                    parts.add(heuristic.toString());
                }
                return text(String.join("@@", parts));
            }
        }
    }

    /** The update check after a newer version was announced: "result::1" while there is one. */
    final class UpdateCheck implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("os_type", "language_id") && !r.has("username");
        }

        public byte[] answer(StandInServer.Request r) {
            synchronized (SyncEndpoints.this) {
                return text(latestVersion == null ? "result::0" : "result::1||content::" + latestVersion);
            }
        }
    }

    /**
     * The white-list request carries no fields. The app drops the answer's first 23 characters
     * (the prefix below) and keeps the ';'-separated patterns.
     */
    final class WhiteList implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return "POST".equals(r.method) && r.fields.isEmpty() && r.files.isEmpty() && r.body.length == 0;
        }

        public byte[] answer(StandInServer.Request r) {
            synchronized (SyncEndpoints.this) {
                return text("serverwhitelist:result:" + String.join(";", whiteList));
            }
        }
    }

    /** The sale notice: "result:imei:0" when there is no offer. */
    final class SaleOff implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("username", "language_id", "imei") && !r.has("id_spamlaw");
        }

        public byte[] answer(StandInServer.Request r) {
            synchronized (SyncEndpoints.this) {
                if (saleNotify == null) {
                    return text("result:imei:0");
                }
                return text("notify:" + saleNotify + "@@popup:" + (salePopup == null ? "" : salePopup)
                        + "@@typeKM:" + saleType);
            }
        }
    }

    /** A call or event report: kept when its numeric fields are numbers, "result:1"; else 0. */
    final class CallReport implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("username", "time", "rt", "detail", "bmstype", "num");
        }

        public byte[] answer(StandInServer.Request r) {
            if (number(r.field("rt"), -1) < 0 || number(r.field("detail"), -1) < 0) {
                return text("result:0");
            }
            synchronized (SyncEndpoints.this) {
                callReports.add(new LinkedHashMap<>(r.fields));
            }
            return text("result:1");
        }
    }

    /** The daily report of an account: "result:1" once per account and report id. */
    final class DailyReport implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("username", "os_type", "id_daily", "rp_type");
        }

        public byte[] answer(StandInServer.Request r) {
            synchronized (SyncEndpoints.this) {
                for (Map<String, String> report : dailyReports) {
                    if (report.get("username").equals(r.field("username"))
                            && report.get("id_daily").equals(r.field("id_daily"))) {
                        return text("result:0");
                    }
                }
                dailyReports.add(new LinkedHashMap<>(r.fields));
                return text("result:1");
            }
        }
    }

    /** The app version an account runs; refused ("result:0") without an account. */
    final class VersionReport implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("username", "version", "model", "os_version");
        }

        public byte[] answer(StandInServer.Request r) {
            if (r.field("username").isEmpty()) {
                return text("result:0");
            }
            synchronized (SyncEndpoints.this) {
                versions.put(r.field("username"), r.field("version"));
            }
            return text("result:1");
        }
    }

    /** The device's network (MAC) address for an account: "result:1" when one is sent. */
    final class NetworkAddress implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("username", "pass", "type");
        }

        public byte[] answer(StandInServer.Request r) {
            String value = r.field("value");
            if (value == null || value.isEmpty() || r.field("username").isEmpty()) {
                return text("result:0");
            }
            synchronized (SyncEndpoints.this) {
                macAddresses.put(r.field("username"), value);
            }
            return text("result:1");
        }
    }

    /** A photo the phone saved under /BKAV/IMAGE: "result:1" once kept, and the phone deletes it. */
    final class ImageUpload implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.files.containsKey("file") && r.has("username", "password")
                    && "image/jpeg".equals(r.field("TYPE"));
        }

        public byte[] answer(StandInServer.Request r) {
            byte[] image = r.files.get("file");
            if (image.length == 0 || r.field("username").isEmpty()) {
                return text("result:0");
            }
            synchronized (SyncEndpoints.this) {
                images.computeIfAbsent(r.field("username"), k -> new ArrayList<>()).add(image);
            }
            return text("result:1");
        }
    }

    /**
     * The promotion of type type_ad: "result:0" when there is none, "result:2" when the phone
     * already has it (id_ad), else its fields joined by "@@".
     */
    final class Promotions implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return r.has("type_ad", "id_ad");
        }

        public byte[] answer(StandInServer.Request r) {
            synchronized (SyncEndpoints.this) {
                Promotion p = promotions.get(number(r.field("type_ad"), 0));
                if (p == null) {
                    return text("result:0");
                }
                if (p.id == number(r.field("id_ad"), 0)) {
                    return text("result:2");
                }
                List<String> parts = new ArrayList<>();
                parts.add("ad_id:" + p.id);
                parts.add("date_start:" + p.dateStart);
                parts.add("date_end:" + p.dateEnd);
                parts.add("time_start:" + p.timeStart);
                parts.add("time_end:" + p.timeEnd);
                parts.add("frequency:" + p.frequency);
                parts.add("title:" + p.title);
                parts.add("content:" + p.content);
                parts.add("url:" + p.url);
                if (p.image != null) {
                    parts.add("id_md5_img:" + md5(p.image));
                }
                return text(String.join("@@", parts));
            }
        }
    }

    /**
     * A promotion's image. The app appends "&id=<image id>" to its image address, which here is
     * the server address itself, so the id arrives in the path.
     */
    final class PromotionImage implements StandInServer.Endpoint {
        public boolean accepts(StandInServer.Request r) {
            return "GET".equals(r.method) && (r.path.contains("&id=") || r.fields.containsKey("id"));
        }

        public byte[] answer(StandInServer.Request r) throws IOException {
            String id = r.fields.containsKey("id") ? r.field("id") : r.path.substring(r.path.lastIndexOf("&id=") + 4);
            synchronized (SyncEndpoints.this) {
                for (Promotion p : promotions.values()) {
                    if (p.image != null && md5(p.image).equals(id)) {
                        return p.image;
                    }
                }
            }
            return null;
        }
    }
}
