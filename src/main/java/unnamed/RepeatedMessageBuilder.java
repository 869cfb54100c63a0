package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the elements of a repeated message field while its builder is open. M is the message
 * type, B its builder and O the view that both share.
 */
public class RepeatedMessageBuilder<M extends O, B extends O, O> {
    public final List<M> messages = new ArrayList<M>();

    public RepeatedMessageBuilder<M, B, O> addMessage(M message) {
        if (message == null) {
            throw new NullPointerException();
        }
        messages.add(message);
        return this;
    }

    public List<M> build() {
        return new ArrayList<M>(messages);
    }
}
