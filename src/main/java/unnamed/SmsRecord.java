package unnamed;

/**
 * One SMS of a safebox or system conversation. recordKind 0 is a stored message; status is the
 * sending state (1 sending, 2 failed, 3 sent, 4 delivered).
 */
public class SmsRecord {
    public long id;
    public int threadId;
    public String address;
    public String address2;
    public long date;
    public int read;
    public int type;
    public String body;
    public long encrypt;
    public int userId;
    public int dataType;
    public int status;
    public int recordKind;
    // 1 keeps the message out of the system store when a conversation is moved back
    public int locked;
    public boolean selected;

    /**
     * A message read from the system SMS store.
     */
    public SmsRecord(long id, long date, int read, int type, String body, int recordKind) {
        this.id = id;
        this.date = date;
        this.read = read;
        this.type = type;
        this.body = body;
        this.recordKind = recordKind;
    }

    /**
     * A message just written to a safebox conversation.
     */
    public SmsRecord(long id, int threadId, String address, long date, int read, int type, String body,
                     int recordKind, int status) {
        this.id = id;
        this.threadId = threadId;
        this.address = address;
        this.date = date;
        this.read = read;
        this.type = type;
        this.body = body;
        this.recordKind = recordKind;
        this.status = status;
    }

    public SmsRecord(long id, int threadId, String address, long date, int read, int type, String body,
                     long encrypt, int dataType, int status) {
        this(id, threadId, address, address, date, read, type, body, encrypt, dataType, status);
    }

    /**
     * address2 is the display form of address. The ninth value is the encrypt flag for rows of
     * the safebox store and the owner id for rows restored from a backup, so it fills both.
     */
    public SmsRecord(long id, int threadId, String address, String address2, long date, int read, int type,
                     String body, long encryptOrUser, int dataType, int status) {
        this.id = id;
        this.threadId = threadId;
        this.address = address;
        this.address2 = address2;
        this.date = date;
        this.read = read;
        this.type = type;
        this.body = body;
        this.encrypt = encryptOrUser;
        this.userId = (int) encryptOrUser;
        this.dataType = dataType;
        this.status = status;
    }
}
