package unnamed;

/**
 * One conversation row of a safebox message backup: id, message count, snippet and owner.
 */
public class Sms {
    public int id;
    public int count;
    public String snippet;
    public int userId;

    public Sms(int id, int count, String snippet, int userId) {
        this.id = id;
        this.count = count;
        this.snippet = snippet;
        this.userId = userId;
    }
}
