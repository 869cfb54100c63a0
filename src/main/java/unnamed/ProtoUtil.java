/*
 * Static helpers for messages. They decode UTF-8, turning the checked encoding exception into a
 * RuntimeException, and fold each Hashable's computeHash into one value.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

public class ProtoUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];

    static {
        ByteBuffer.wrap(EMPTY_BYTES);
    }

    public static boolean isInitialized(ProtoMessage message) {
        return message.isInitialized();
    }

    public static String bytesToUtf8(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported?", e);
        }
    }

    public static int hashOf(Hashable hashable) {
        return hashable.computeHash();
    }

    /**
     * Starts at 1 and multiplies by 31 for each element, so an empty list gives 1. Example: hashes
     * 5 and 7 give 1*31+5 = 36, then 36*31+7 = 1123; int overflow wraps.
     */
    public static int hashAll(List<? extends Hashable> list) {
        Iterator<? extends Hashable> iterator = list.iterator();
        int i = 1;
        while (iterator.hasNext()) {
            i = (i * 31) + hashOf(iterator.next());
        }
        return i;
    }

    public interface Hashable {
        int computeHash();
    }

    public interface HashableCollection<T extends Hashable> {
    }
}
