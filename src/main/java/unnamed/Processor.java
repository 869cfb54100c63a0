package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated protobuf messages. A message answers the operations of OpTable through
 * dynamicMethod; its builder edits a private copy until build() freezes it and hands it out.
 */
public abstract class Processor<M extends Processor<M, B>, B extends Processor.GeneratedBuilder<M, B>>
        implements Lifecycle, Cloneable {
    /** Each message class's default instance, filled by the class's static block. */
    public static final Map<Object, Object> defaultInstanceMap = new ConcurrentHashMap<Object, Object>();

    public abstract Object dynamicMethod(int op, Object arg0, Object arg1);

    @Override
    public boolean isInitialized() {
        return ((Byte) dynamicMethod(OpTable.GET_MEMOIZED_IS_INITIALIZED, null, null)).byteValue() == 1;
    }

    /** A mutable copy of a frozen repeated field, with room to grow: 10, or twice its size. */
    public static <E> MessageList<E> mutableCopy(MessageList<E> list) {
        int size = list.size();
        return list.copyWithCapacity(size == 0 ? 10 : size * 2);
    }

    /** Freezes the repeated and map fields; a later change must copy them first. */
    public final void makeImmutable() {
        for (Class<?> type = getClass(); type != Processor.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value instanceof AbstractMessageList) {
                        ((AbstractMessageList<?>) value).mutable = false;
                    } else if (value instanceof MapData) {
                        ((MapData<?, ?>) value).mutable = false;
                    } else if (value instanceof SortedEntryMap) {
                        ((SortedEntryMap<?, ?>) value).mutable = false;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A field-by-field copy; frozen lists stay shared until one side changes them. */
    @SuppressWarnings("unchecked")
    public final M copy() {
        try {
            return (M) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class DefaultInstanceParser<T extends Processor<T, ?>> implements Parser<T> {
        public final T defaultInstance;

        public DefaultInstanceParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    public abstract static class GeneratedBuilder<M extends Processor<M, B>, B extends GeneratedBuilder<M, B>>
            implements Lifecycle {
        public M instance;
        /** True once build() has handed instance out; the next change must copy it first. */
        public boolean built;

        @SuppressWarnings("unchecked")
        public GeneratedBuilder(M defaultInstance) {
            instance = (M) defaultInstance.dynamicMethod(OpTable.NEW_MUTABLE_INSTANCE, null, null);
        }

        public void copyOnWrite() {
            instance = instance.copy();
        }

        public M build() {
            if (!built) {
                instance.makeImmutable();
                built = true;
            }
            return instance;
        }

        @Override
        public boolean isInitialized() {
            return instance.isInitialized();
        }
    }
}
