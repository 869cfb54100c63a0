package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses an Android binary XML file (such as an APK's AndroidManifest.xml) and tells the
 * listeners of each element start with its attributes.
 */
public class XmlStreamParser {
    public static final int CHUNK_STRING_POOL = 0x0001;
    public static final int CHUNK_XML = 0x0003;
    public static final int CHUNK_START_NAMESPACE = 0x0100;
    public static final int CHUNK_START_ELEMENT = 0x0102;

    public final List<XmlTagListener> listeners = new ArrayList<XmlTagListener>();

    public void parse(InputStream stream) throws IOException {
        BinaryReader reader = new BinaryReader(stream);
        int fileType = reader.readShort();
        int headerSize = reader.readShort();
        long fileSize = reader.readInt() & 0xFFFFFFFFL;
        if (fileType != CHUNK_XML) {
            throw new IOException("Not a binary XML file");
        }
        reader.skip(headerSize - 8);
        while (reader.position < fileSize) {
            long chunkStart = reader.position;
            int type = reader.readShort();
            int chunkHeaderSize = reader.readShort();
            long chunkSize = reader.readInt() & 0xFFFFFFFFL;
            if (chunkSize < 8) {
                throw new IOException("Bad chunk size " + chunkSize);
            }
            if (type == CHUNK_STRING_POOL) {
                readStringPool(reader, chunkStart, chunkHeaderSize, chunkSize);
            } else if (type == CHUNK_START_NAMESPACE) {
                reader.skip(8);
                String prefix = reader.readString();
                String uri = reader.readString();
                if (uri != null) {
                    reader.namespaces.put(uri, new NamespaceRef(prefix, uri));
                }
            } else if (type == CHUNK_START_ELEMENT) {
                reader.skip(8);
                NamespaceRef namespace = reader.readNamespace();
                String name = reader.readString();
                int attributeStart = reader.readShort();
                int attributeSize = reader.readShort();
                int attributeCount = reader.readShort();
                reader.skip(6 + attributeStart - 20);
                XmlAttribute[] attributes = new XmlAttribute[attributeCount];
                for (int i = 0; i < attributeCount; i++) {
                    long attributeBegin = reader.position;
                    attributes[i] = new XmlAttribute(reader);
                    reader.skip(attributeSize - (reader.position - attributeBegin));
                }
                for (XmlTagListener listener : listeners) {
                    listener.onElement(namespace.toString(), name, attributes);
                }
            }
            reader.skip(chunkStart + chunkSize - reader.position);
        }
    }

    public static void readStringPool(BinaryReader reader, long chunkStart, int headerSize, long chunkSize) throws IOException {
        int count = reader.readInt();
        int styleCount = reader.readInt();
        int flags = reader.readInt();
        int stringsStart = reader.readInt();
        reader.readInt();
        boolean utf8 = (flags & 0x100) != 0;
        reader.skip(chunkStart + headerSize - reader.position);
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = reader.readInt();
        }
        reader.skip(styleCount * 4L);
        long dataStart = chunkStart + stringsStart;
        reader.skip(dataStart - reader.position);
        byte[] data = new byte[(int) (chunkStart + chunkSize - dataStart)];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) reader.readByte();
        }
        String[] pool = new String[count];
        for (int i = 0; i < count; i++) {
            pool[i] = utf8 ? readUtf8(data, offsets[i]) : readUtf16(data, offsets[i]);
        }
        reader.stringPool = pool;
    }

    public static String readUtf8(byte[] data, int offset) {
        // Two lengths precede the bytes (characters, then bytes), each one or two bytes long.
        offset += (data[offset] & 0x80) != 0 ? 2 : 1;
        int length = data[offset] & 0xFF;
        if ((length & 0x80) != 0) {
            length = ((length & 0x7F) << 8) | (data[offset + 1] & 0xFF);
            offset += 2;
        } else {
            offset += 1;
        }
        return new String(data, offset, length, Charset.forName("UTF-8"));
    }

    public static String readUtf16(byte[] data, int offset) {
        int length = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
        offset += 2;
        if ((length & 0x8000) != 0) {
            length = ((length & 0x7FFF) << 16) | (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
            offset += 2;
        }
        return new String(data, offset, length * 2, Charset.forName("UTF-16LE"));
    }
}
