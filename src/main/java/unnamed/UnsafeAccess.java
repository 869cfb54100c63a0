package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Raw reads and writes for the UTF-8 codec (a byte at a position of an array) and for the list
 * field schema (an object field at the offset that sun.misc.Unsafe.objectFieldOffset gave for it;
 * Unsafe is reached by reflection, as the platform hides it).
 */
public final class UnsafeAccess {
    public static Object unsafe;
    public static Method getObjectMethod;
    public static Method putObjectMethod;

    public static byte getByte(byte[] bytes, long index) {
        return bytes[(int) index];
    }

    public static void putByte(byte[] bytes, long index, byte value) {
        bytes[(int) index] = value;
    }

    public static Object getObject(Object target, long offset) {
        init();
        return invoke(getObjectMethod, target, offset);
    }

    public static void putObject(Object target, long offset, Object value) {
        init();
        invoke(putObjectMethod, target, offset, value);
    }

    public static synchronized void init() {
        if (unsafe != null) {
            return;
        }
        try {
            Class<?> type = Class.forName("sun.misc.Unsafe");
            Field field = type.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            getObjectMethod = type.getMethod("getObject", Object.class, long.class);
            putObjectMethod = type.getMethod("putObject", Object.class, long.class, Object.class);
            unsafe = field.get(null);
        } catch (Exception e) {
            throw new IllegalStateException("sun.misc.Unsafe is not available", e);
        }
    }

    public static Object invoke(Method method, Object... args) {
        try {
            return method.invoke(unsafe, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
