package unnamed;

/**
 * One SMS thread of the phone offered for import into the safebox: thread id, message count,
 * latest text, address and display name, and its check state.
 */
public class ConversationItem {
    public int threadId;
    public int messageCount;
    public String snippet;
    public String number;
    public String name;
    public boolean selected;

    public ConversationItem(int threadId, int messageCount, String snippet, String number, String name) {
        this.threadId = threadId;
        this.messageCount = messageCount;
        this.snippet = snippet;
        this.number = number;
        this.name = name;
    }

    public String getAddress() {
        return number;
    }
}
