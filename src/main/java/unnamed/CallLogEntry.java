package unnamed;

/**
 * One call in the safebox's private call log: who, when, how long, which kind
 * (CallLog.Calls.TYPE), whether unseen, and the owner flag (user_id column).
 */
public class CallLogEntry {
    public long id;
    public String name;
    public String number;
    public long date;
    public long duration;
    public long type;
    public long callNew;
    /** The private list's name for callNew: 1 while the call is unseen. */
    public long isNew;
    public int flag;
    /** How many stored calls share this number (filled by CallLogDatabase.loadCallLogs). */
    public int count;
    /** Ticked in the private call log list or in the import list. */
    public boolean checked;

    /** A row of the restored backup table. */
    public CallLogEntry(String number, long date, long duration, long type, long callNew, int flag) {
        this.number = number;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.callNew = callNew;
        this.isNew = callNew;
        this.flag = flag;
    }

    /** A row of the private call log table. */
    public CallLogEntry(long id, String number, long date, long duration, long type, long callNew) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.callNew = callNew;
        this.isNew = callNew;
    }

    /** A call of the phone's call log, offered for import. */
    public CallLogEntry(String name, String number, long date, long duration, long type, long callNew) {
        this.name = name;
        this.number = number;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.callNew = callNew;
        this.isNew = callNew;
    }
}
