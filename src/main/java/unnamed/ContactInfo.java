package unnamed;

/**
 * A contact of the safebox (safebox_contact.db). userId and flag both hold the owner id stored
 * in the user_id column; 1 is the safebox owner.
 */
public class ContactInfo {
    public long id;
    public String name;
    public String number;
    public int userId;
    public int flag;

    public ContactInfo(String name, String number, long id, long flag) {
        this.name = name;
        this.number = number;
        this.id = id;
        this.flag = (int) flag;
        this.userId = flag > 0 ? (int) flag : 1;
    }
}
