package unnamed;

import com.braverex.safebox.message.SmsPrivateActivity;

import java.util.Comparator;

/**
 * Private SMS threads, the most recent message first.
 */
public class ConversationComparator implements Comparator<ConversationItem2> {

    public final SmsPrivateActivity.LoadConversationsTask task;

    public ConversationComparator(SmsPrivateActivity.LoadConversationsTask task) {
        this.task = task;
    }

    @Override
    public int compare(ConversationItem2 a, ConversationItem2 b) {
        return Long.compare(b.date, a.date);
    }
}
