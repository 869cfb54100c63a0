package unnamed;

/**
 * One private SMS thread in the safebox list: address and display name, latest body, message
 * count, date text, latest message id, read flag, thread id, date, and previewMode (0 shows the
 * body in the row), with its check state in edit mode.
 */
public class ConversationItem2 {
    public String number;
    public String name;
    public String body;
    public int messageCount;
    public String dateText;
    public int id;
    public int read;
    public int threadId;
    public long date;
    public int previewMode;
    public boolean selected;

    public ConversationItem2(String number, String name, String body, int messageCount, String dateText, int id,
                             int read, int threadId, long date, int previewMode) {
        this.number = number;
        this.name = name;
        this.body = body;
        this.messageCount = messageCount;
        this.dateText = dateText;
        this.id = id;
        this.read = read;
        this.threadId = threadId;
        this.date = date;
        this.previewMode = previewMode;
    }
}
