package unnamed;

/**
 * One element of an EntryList. Its message info lists no fields, so an entry carries no data of
 * its own.
 */
public final class Entry extends Processor<Entry, Entry.Builder> {
    public static final Entry DEFAULT_INSTANCE;
    public static volatile Parser<Entry> parser;

    static {
        Entry defaultInstance = new Entry();
        DEFAULT_INSTANCE = defaultInstance;
        Processor.defaultInstanceMap.put(Entry.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int op, Object arg0, Object arg1) {
        switch (OpTable.ordinals[op - 1]) {
            case OpTable.NEW_MUTABLE_INSTANCE:
                return new Entry();
            case OpTable.NEW_BUILDER:
                return new Builder();
            case OpTable.BUILD_MESSAGE_INFO:
                return new ProtoMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case OpTable.GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case OpTable.GET_PARSER:
                synchronized (Entry.class) {
                    if (parser == null) {
                        parser = new Processor.DefaultInstanceParser<Entry>(DEFAULT_INSTANCE);
                    }
                    return parser;
                }
            case OpTable.GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case OpTable.SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends Processor.GeneratedBuilder<Entry, Entry.Builder> {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
