package unnamed;

/**
 * Encodes protobuf values: a tag is (field number << 3) | wire type; a varint gives 7 bits a byte,
 * low bits first, with the high bit set on every byte but the last; fixed32 and fixed64 values are
 * little-endian; strings are UTF-8 with a varint length before them. OutputBuffer collects the
 * bytes in a growing array, and ProtoFieldWriter writes whole fields through it.
 */
public abstract class Callback {
    public static final StreamHasher UTF8 = new Utf8Codec();

    /** The writer that nested messages are written through; ProtoFieldWriter sets itself here. */
    public MessageWriter messageWriter;

    public abstract void writeRawByte(byte value);

    public abstract void writeRawBytes(byte[] value, int offset, int length);

    public final void writeTag(int fieldNumber, int wireType) {
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    public final void writeUInt32NoTag(int value) {
        while ((value & ~0x7F) != 0) {
            writeRawByte((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeRawByte((byte) value);
    }

    public final void writeUInt64NoTag(long value) {
        while ((value & ~0x7FL) != 0) {
            writeRawByte((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeRawByte((byte) value);
    }

    /** A negative int32 is sign-extended to 64 bits, so it always takes ten bytes. */
    public final void writeInt32NoTag(int value) {
        if (value >= 0) {
            writeUInt32NoTag(value);
        } else {
            writeUInt64NoTag(value);
        }
    }

    public final void writeFixed32NoTag(int value) {
        writeRawByte((byte) value);
        writeRawByte((byte) (value >> 8));
        writeRawByte((byte) (value >> 16));
        writeRawByte((byte) (value >> 24));
    }

    public final void writeFixed64NoTag(long value) {
        writeFixed32NoTag((int) value);
        writeFixed32NoTag((int) (value >> 32));
    }

    public final void writeDoubleNoTag(double value) {
        writeFixed64NoTag(Double.doubleToRawLongBits(value));
    }

    public final void writeFloatNoTag(float value) {
        writeFixed32NoTag(Float.floatToRawIntBits(value));
    }

    public final void writeDouble(int fieldNumber, double value) {
        writeTag(fieldNumber, 1);
        writeDoubleNoTag(value);
    }

    public final void writeFloat(int fieldNumber, float value) {
        writeTag(fieldNumber, 5);
        writeFloatNoTag(value);
    }

    public final void writeInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        writeInt32NoTag(value);
    }

    public final void writeUInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        writeUInt32NoTag(value);
    }

    public final void writeSInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        writeUInt32NoTag(encodeZigZag32(value));
    }

    public final void writeSInt64(int fieldNumber, long value) {
        writeTag(fieldNumber, 0);
        writeUInt64NoTag(encodeZigZag64(value));
    }

    public final void writeBytes(int fieldNumber, ByteString value) {
        writeTag(fieldNumber, 2);
        writeBytesNoTag(value);
    }

    public final void writeBytesNoTag(ByteString value) {
        writeUInt32NoTag(value.size());
        writeRawBytes(value.bytes, 0, value.size());
    }

    public final void writeStringNoTag(String value) {
        // A char takes at most three bytes in UTF-8 (a surrogate pair four, for two chars).
        byte[] encoded = new byte[value.length() * 3];
        int length = UTF8.hashCharsWithSeed(value, encoded, 0, encoded.length);
        writeUInt32NoTag(length);
        writeRawBytes(encoded, 0, length);
    }

    /** The message's encoded size, then its fields (ResourceRequest.setCallback writes them here). */
    public final void writeMessageNoTag(ResourceRequest message) {
        writeUInt32NoTag(message.getCount());
        message.setCallback(this);
    }

    public static int computeUInt32SizeNoTag(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    public static int computeUInt64SizeNoTag(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    public static int computeInt32SizeNoTag(int value) {
        return value >= 0 ? computeUInt32SizeNoTag(value) : 10;
    }

    public static int computeSInt32SizeNoTag(int value) {
        return computeUInt32SizeNoTag(encodeZigZag32(value));
    }

    public static int computeSInt64SizeNoTag(long value) {
        return computeUInt64SizeNoTag(encodeZigZag64(value));
    }

    public static int computeFixed32SizeNoTag() {
        return 4;
    }

    public static int computeSFixed32SizeNoTag() {
        return 4;
    }

    public static int computeFixed64SizeNoTag() {
        return 8;
    }

    public static int computeSFixed64SizeNoTag() {
        return 8;
    }

    /** Zigzag maps 0, -1, 1, -2 to 0, 1, 2, 3. */
    public static int encodeZigZag32(int value) {
        return (value << 1) ^ (value >> 31);
    }

    public static long encodeZigZag64(long value) {
        return (value << 1) ^ (value >> 63);
    }

    /** Collects the encoded bytes in memory; toByteArray gives them. */
    public static class OutputBuffer extends Callback {
        public byte[] buffer = new byte[64];
        public int position;

        @Override
        public void writeRawByte(byte value) {
            ensureCapacity(1);
            buffer[position++] = value;
        }

        @Override
        public void writeRawBytes(byte[] value, int offset, int length) {
            ensureCapacity(length);
            System.arraycopy(value, offset, buffer, position, length);
            position += length;
        }

        public final void ensureCapacity(int extra) {
            if (position + extra > buffer.length) {
                byte[] larger = new byte[Math.max(buffer.length * 2, position + extra)];
                System.arraycopy(buffer, 0, larger, 0, position);
                buffer = larger;
            }
        }

        public byte[] toByteArray() {
            byte[] result = new byte[position];
            System.arraycopy(buffer, 0, result, 0, position);
            return result;
        }
    }
}
