package unnamed;

/**
 * One private contact in the list: its row id, name, number, the two counters the row shows and
 * its check state in edit mode.
 */
public class ContactItem {
    public long id;
    public String name;
    public String number;
    public int callCount;
    public int messageCount;
    public boolean selected;

    public ContactItem(long id, String name, String number, int callCount, int messageCount) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.callCount = callCount;
        this.messageCount = messageCount;
    }
}
