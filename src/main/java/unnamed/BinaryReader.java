package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the little-endian words of an Android binary XML file and resolves string pool indexes.
 */
public class BinaryReader {
    public final InputStream input;
    public String[] stringPool = new String[0];
    public final Map<String, NamespaceRef> namespaces = new HashMap<String, NamespaceRef>();
    public long position;

    public BinaryReader(InputStream input) {
        this.input = input;
    }

    public int readByte() throws IOException {
        int b = input.read();
        if (b < 0) {
            throw new EOFException();
        }
        position++;
        return b;
    }

    public int readShort() throws IOException {
        return readByte() | (readByte() << 8);
    }

    public int readInt() throws IOException {
        return readShort() | (readShort() << 16);
    }

    public void skip(long count) throws IOException {
        for (long i = 0; i < count; i++) {
            readByte();
        }
    }

    /** A string pool index; -1 gives null. */
    public String readString() throws IOException {
        int index = readInt();
        return index < 0 || index >= stringPool.length ? null : stringPool[index];
    }

    /** A namespace uri index; -1 gives the empty namespace. */
    public NamespaceRef readNamespace() throws IOException {
        String uri = readString();
        NamespaceRef namespace = uri == null ? null : namespaces.get(uri);
        return namespace != null ? namespace : new NamespaceRef(null, uri);
    }
}
