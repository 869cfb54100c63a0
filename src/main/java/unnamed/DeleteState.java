package unnamed;

/**
 * Set while the safebox deletes private messages: active by a conversation's delete, inProgress by
 * the thread list's delete, so receivers and reloads can tell the deletes are the app's own.
 */
public class DeleteState {
    public static volatile boolean active;
    public static volatile boolean inProgress;
}
