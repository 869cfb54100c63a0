/*
 * Merges and freezes repeated-field lists stored directly inside message objects at a field
 * offset, reading and writing them through UnsafeAccess.
 */
package unnamed;

import java.util.List;

// Gộp và khoá danh sách của trường lặp trong message
public final class ListFieldSchemaFull extends ListFieldSchema {

    public ListFieldSchemaFull(SchemaAccessToken tmp) { super(null); }

    public static <L> MessageList<L> getList(Object message, long offset) {
        return (MessageList) UnsafeAccess.getObject(message, offset);
    }

    @Override
    public final <L> void mergeList(Object message, Object output, long offset) {

        MessageList<L> x = getList(message, offset);
        List y = getList(output, offset);

        final int size1 = x.size();
        final int size2 = y.size();
        // Lists are joined only when both are non-empty, and a frozen list is first copied with
        // room for both. When the message's list is empty the output's list object itself is
        // stored; when only the output's is empty the message keeps its own.
        if (size1 > 0 && size2 > 0) {
            if (!((AbstractMessageList) x).mutable) {
                x = x.copyWithCapacity(size1 + size2);
            }
            x.addAll(y);
        }
        final List merged = (size1 > 0) ? x : y;
        UnsafeAccess.putObject(message, offset, merged);
    }

    @Override
    public final void makeImmutable(Object message, long offset) {
        // Clearing the mutable flag makes a later merge copy the list before adding to it.
        final MessageList oq = getList(message, offset);
        final AbstractMessageList mutableList = (AbstractMessageList) oq;
        mutableList.mutable = false;
    }

}
