/*
 * Message type holding a repeated list of Entry messages, plus a Builder that appends to it. The
 * list starts as the shared ProtoArrayList.EMPTY_LIST and is replaced by a mutable copy on the
 * first addEntry. dynamicMethod answers requests selected through OpTable.ordinals: it hands out
 * new instances, builders, message info, the default instance and a lazily created parser.
 */
package unnamed;

import java.util.List;

public final class EntryList extends Processor<EntryList, EntryList.Builder> implements Lifecycle {
    public static final EntryList DEFAULT_INSTANCE;
    public static volatile Parser<EntryList> parser;
    public MessageList<Entry> entries;

    public EntryList() {
        this.entries = (MessageList<Entry>) (MessageList) ProtoArrayList.EMPTY_LIST;
    }

    public final List<Entry> getEntriesList() {
        return this.entries;
    }

    /**
     * A null entry is rejected by the getClass call, which throws NullPointerException before the
     * list is touched.
     */
    public final void addEntry(Entry entry) {
        entry.getClass();
        if (!((AbstractMessageList) this.entries).mutable) {
            this.entries = Processor.mutableCopy(this.entries);
        }
        this.entries.add(entry);
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        Parser<EntryList> parser2;
        // i minus one indexes OpTable.ordinals, so the case chosen depends on that table rather
        // than on i directly. An unmatched ordinal throws UnsupportedOperationException.
        switch (OpTable.ordinals[i - 1]) {
            case 1:
                return new EntryList();
            case 2:
                return new Builder((OpTable) null);
            case 3:
                Object[] objArr = {"", Entry.class};
                return new ProtoMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the volatile field is read once without the lock, and
                // the parser is created under the class lock only if it is still null, so every
                // caller gets the same parser.
                Parser<EntryList> parser3 = parser;
                if (parser3 != null) {
                    return parser3;
                }
                synchronized (EntryList.class) {
                    if (parser == null) {
                        parser = new Processor.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                    }
                    parser2 = parser;
                }
                return parser2;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends Processor.GeneratedBuilder<EntryList, EntryList.Builder> implements Lifecycle {
        public Builder() {
            super(EntryList.DEFAULT_INSTANCE);
        }

        public Builder(OpTable op) {
            super(EntryList.DEFAULT_INSTANCE);
        }

        public final EntryList.Builder addEntry(Entry.Builder builder) {
            // When built is set, copyOnWrite runs and the flag is cleared before instance is
            // changed.
            if (this.built) {
                copyOnWrite();
                this.built = false;
            }
            EntryList.appendEntry(instance, (Entry) builder.build());
            return this;
        }
    }

    public static void appendEntry(EntryList list, Entry entry) {
        list.addEntry(entry);
    }

    static {
        // The default instance is created and registered in Processor.defaultInstanceMap when the
        // class is initialised, before either Builder constructor reads it.
        EntryList defaultInstance = new EntryList();
        DEFAULT_INSTANCE = defaultInstance;
        Processor.defaultInstanceMap.put(EntryList.class, defaultInstance);
    }

    /**
     * Reads index 0 without a size check, so the list must not be empty.
     */
    public final Entry getFirstEntry() {
        return this.entries.get(0);
    }
}
