package unnamed;

/**
 * Outcome of the last handled incoming call; 21 marks a verification call that was ended.
 */
public class CallStatus {
    public static int state;
}
