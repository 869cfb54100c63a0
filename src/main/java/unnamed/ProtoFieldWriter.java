/*
 * Encodes message fields in the protocol buffer wire format onto a single Callback output. Every
 * tag is the field number shifted left three bits, ORed with a wire type: 0 varint, 1 eight-byte
 * fixed, 2 length-delimited, 3 and 4 group start and end, 5 four-byte fixed. A single field writes
 * its tag and then its value. An unpacked list repeats that for each element. A packed list writes
 * one wire-type-2 tag, then a byte length summed in a first pass over the values, then the bare
 * values in a second pass. Nested messages and groups are written back through the output's
 * messageWriter, which the constructor points at this instance.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class ProtoFieldWriter implements MessageWriter {
    /**
     * Shared destination for every method. Many methods cast it to Callback.OutputBuffer, so an
     * output of another Callback type makes those calls throw ClassCastException.
     */
    public final Callback writer;

    /**
     * Links the output back to this writer, so nested messages written through
     * output.messageWriter reach this same instance. A null output is rejected by
     * Objects.requireNonNull before any field is set.
     */
    public ProtoFieldWriter(Callback output) {
        super();
        Objects.requireNonNull(output, "output");
        this.writer = output;
        output.messageWriter = this;
    }

    /**
     * Wire type 0 with one raw byte, 1 or 0. Field 3 set to true writes tag 3<<3|0 = 24 and then
     * 1, two bytes in all.
     */
    public final void writeBoolField(int fieldNumber, boolean value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
        buffer.writeRawByte((byte) (value ? 1 : 0));
    }

    public final void writeBoolList(int fieldNumber, List<Boolean> values, boolean packed) {
        // Packed example, field 2 with [true, false, true]: tag 2<<3|2 = 18, length 3, then bytes
        // 1, 0, 1. An empty list still writes the tag and a length of 0, while the unpacked branch
        // writes nothing for it.
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            int numBytes = 0;
            int i;
            for(i = 0; i < values.size(); ++i) {
                // Each boolean adds exactly one byte. Unboxing here makes a null element throw
                // after the tag is out but before the length is written.
                values.get(i).booleanValue();
                ++numBytes;
            }

            this.writer.writeUInt32NoTag(numBytes);
            for(i = 0; i < values.size(); ++i) {
                this.writer.writeRawByte((byte) (values.get(i).booleanValue() ? 1 : 0));
            }

            return;
        }

        for(int i = 0; i < values.size(); ++i) {
            Callback output = this.writer;
            int value = values.get(i).booleanValue() ? 1 : 0;
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
            buffer.writeRawByte((byte) value);
        }
    }

    /**
     * Length-delimited, wire type 2, so field 1 gives tag 10; writeBytesNoTag emits the rest.
     */
    public final void writeBytesField(int fieldNumber, ByteString value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 2);
        buffer.writeBytesNoTag(value);
    }

    /**
     * Bytes have no packed form. Each element gets its own tag, so an empty list writes nothing.
     */
    public final void writeBytesList(int fieldNumber, List<ByteString> values) {
        int i;
        for(i = 0; i < values.size(); ++i) {
            Callback output = this.writer;
            ByteString value = values.get(i);
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 2);
            buffer.writeBytesNoTag(value);
        }
    }

    /**
     * Every double takes eight bytes, so [1.5, 2.5] packed writes a length of 16 after the tag.
     */
    public final void writeDoubleList(int fieldNumber, List<Double> values, boolean packed) {
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            int dataSize = 0;
            int i1;
            for(i1 = 0; i1 < values.size(); ++i1) {
                values.get(i1).doubleValue();
                dataSize += 8;
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeDoubleNoTag(values.get(i1).doubleValue());
            }

            return;
        }

        for(int i1 = 0; i1 < values.size(); ++i1) {
            // writeDouble writes its own tag for each element.
            this.writer.writeDouble(fieldNumber, values.get(i1).doubleValue());
        }
    }

    /**
     * Enums are encoded exactly like int32 values.
     */
    public final void writeEnumField(int fieldNumber, int value) {
        this.writer.writeInt32(fieldNumber, value);
    }

    public final void writeEnumList(int fieldNumber, List<Integer> values, boolean packed) {
        int dataSize = 0;
        int i1;
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            for(i1 = 0; i1 < values.size(); ++i1) {
                // Varint sizes differ per value, so the length is the sum of computeInt32SizeNoTag
                // over all values. It must match what writeInt32NoTag emits below, or a reader
                // misplaces every following field.
                dataSize += Callback.computeInt32SizeNoTag(values.get(i1).intValue());
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeInt32NoTag(values.get(i1).intValue());
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            this.writer.writeInt32(fieldNumber, values.get(i1).intValue());
        }
    }

    /**
     * Wire type 5 with four value bytes; field 1 gives tag 13.
     */
    public final void writeFixed32Field(int fieldNumber, int value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 5);
        buffer.writeFixed32NoTag(value);
    }

    public final void writeFixed32List(int fieldNumber, List<Integer> values, boolean packed) {
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            int dataSize = 0;
            int i1;
            for(i1 = 0; i1 < values.size(); ++i1) {
                values.get(i1).intValue();
                Callback.computeFixed32SizeNoTag();
                // The width is fixed, so three values give a length of 12.
                dataSize += 4;
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeFixed32NoTag(values.get(i1).intValue());
            }

            return;
        }

        for(int i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            int value = values.get(i1).intValue();
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 5);
            buffer.writeFixed32NoTag(value);
        }
    }

    /**
     * Wire type 1 with eight value bytes; field 2 gives tag 17.
     */
    public final void writeFixed64Field(int fieldNumber, long value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 1);
        buffer.writeFixed64NoTag(value);
    }

    public final void writeFixed64List(int fieldNumber, List<Long> values, boolean packed) {
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            int dataSize = 0;
            int i1;
            for(i1 = 0; i1 < values.size(); ++i1) {
                values.get(i1).longValue();
                Callback.computeFixed64SizeNoTag();
                // Eight bytes each, so two values give a length of 16.
                dataSize += 8;
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeFixed64NoTag(values.get(i1).longValue());
            }

            return;
        }

        for(int i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            long value = values.get(i1).longValue();
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 1);
            buffer.writeFixed64NoTag(value);
        }
    }

    public final void writeFloatList(int fieldNumber, List<Float> values, boolean packed) {
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            int dataSize = 0;
            int i1;
            for(i1 = 0; i1 < values.size(); ++i1) {
                values.get(i1).floatValue();
                // Floats are four bytes each, so five values give a length of 20.
                dataSize += 4;
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeFloatNoTag(values.get(i1).floatValue());
            }

            return;
        }

        for(int i1 = 0; i1 < values.size(); ++i1) {
            this.writer.writeFloat(fieldNumber, values.get(i1).floatValue());
        }
    }

    public final void writeGroupField(int fieldNumber, Object obj, Serializer schema) {
        Callback output = this.writer;
        // obj must be a ResourceRequest, or the cast throws ClassCastException.
        ResourceRequest message = (ResourceRequest) obj;
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
        // For field 5 the base is 40, so the group opens with 43 and closes with 44. No length is
        // written, because the closing tag alone marks where the body ends.
        int tag = fieldNumber << 3;
        // Start-group tag, group body, end-group tag.
        buffer.writeUInt32NoTag(tag | 3);
        // After construction messageWriter is this instance, so the body lands on the same output
        // between the two tags.
        schema.writeTo(message, output.messageWriter);
        ((Callback.OutputBuffer) output).writeUInt32NoTag(tag | 4);
    }

    public final void writeGroupList(int fieldNumber, List<?> values, Serializer schema) {
        int i;
        for(i = 0; i < values.size(); ++i) {
            // Each element becomes a complete group with its own start and end tags.
            this.writeGroupField(fieldNumber, values.get(i), schema);
        }
    }

    /**
     * The output's writeInt32 writes both the tag and the value.
     */
    public final void writeInt32Field(int fieldNumber, int value) {
        this.writer.writeInt32(fieldNumber, value);
    }

    public final void writeInt32List(int fieldNumber, List<Integer> values, boolean packed) {
        int dataSize = 0;
        int i1;
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            for(i1 = 0; i1 < values.size(); ++i1) {
                // Same sizing rule as enum lists: the length is the sum of the per-value varint
                // sizes.
                dataSize += Callback.computeInt32SizeNoTag(values.get(i1).intValue());
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeInt32NoTag(values.get(i1).intValue());
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            this.writer.writeInt32(fieldNumber, values.get(i1).intValue());
        }
    }

    public final void writeInt64Field(int fieldNumber, long value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        // The long goes through writeUInt64NoTag, so a negative value is written as its raw 64-bit
        // pattern.
        buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
        buffer.writeUInt64NoTag(value);
    }

    public final void writeInt64List(int fieldNumber, List<Long> values, boolean packed) {
        int dataSize = 0;
        int i1;
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            for(i1 = 0; i1 < values.size(); ++i1) {
                // Sizes come from computeUInt64SizeNoTag so that they match the writeUInt64NoTag
                // calls below.
                dataSize += Callback.computeUInt64SizeNoTag(values.get(i1).longValue());
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeUInt64NoTag(values.get(i1).longValue());
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            long value = values.get(i1).longValue();
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
            buffer.writeUInt64NoTag(value);
        }
    }

    public final void writeMessageField(int fieldNumber, Object obj, Serializer schema) {
        Callback output = this.writer;
        ResourceRequest message = (ResourceRequest) obj;
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
        // Field 1 gives tag 10, followed by the length and then the body.
        buffer.writeUInt32NoTag((fieldNumber << 3) | 2);
        // The message must also be a MemoizedMessage, because the cached size is read from it.
        MemoizedMessage sizedMessage = (MemoizedMessage) message;
        // Length prefix: use the cached size, computing and caching it when unset (-1).
        int size = sizedMessage.getMemoizedSerializedSize();
        if(size == -1) {
            // Storing the computed size lets a later write of the same message reuse it instead of
            // walking the schema again.
            size = schema.getSerializedSize(sizedMessage);
            sizedMessage.setMemoizedSerializedSize(size);
        }
        buffer.writeUInt32NoTag(size);
        // The body goes through buffer.messageWriter, so nested fields reach this instance. Its
        // byte count must equal size, or the length prefix is wrong.
        schema.writeTo(message, buffer.messageWriter);
    }

    public final void writeMessageList(int fieldNumber, List<?> values, Serializer schema) {
        int i;
        for(i = 0; i < values.size(); ++i) {
            // Each message gets its own tag and length prefix; an empty list writes nothing.
            this.writeMessageField(fieldNumber, values.get(i), schema);
        }
    }

    /**
     * fieldNumber is written as the item's type id value, not used as a tag. ByteString values are
     * copied as raw bytes, and any other value is written as a nested message.
     */
    public final void writeMessageSetItem(int fieldNumber, Object value) {
        // Item group (field 1) holding the type id (field 2) and the payload (field 3).
        if(value instanceof ByteString) {
            Callback output = this.writer;
            ByteString bytes = (ByteString) value;
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            // writeTag(1, 3) and writeTag(1, 4) put bytes 11 and 12 around the item.
            buffer.writeTag(1, 3);
            buffer.writeUInt32(2, fieldNumber);
            buffer.writeBytes(3, bytes);
            buffer.writeTag(1, 4);
            return;
        }

        Callback output = this.writer;
        // Any value that is not a ByteString must be a ResourceRequest, or the cast throws.
        ResourceRequest message = (ResourceRequest) value;
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
        buffer.writeTag(1, 3);
        buffer.writeUInt32(2, fieldNumber);
        // Field 3 opens with a wire-type-2 tag, and writeMessageNoTag supplies the body after it.
        buffer.writeTag(3, 2);
        buffer.writeMessageNoTag(message);
        buffer.writeTag(1, 4);
    }

    /**
     * Signed fixed32 shares the fixed32 encoding, wire type 5 and four raw bytes, with the sign
     * carried only in the two's-complement bits.
     */
    public final void writeSFixed32Field(int fieldNumber, int value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 5);
        buffer.writeFixed32NoTag(value);
    }

    public final void writeSFixed32List(int fieldNumber, List<Integer> values, boolean packed) {
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            int dataSize = 0;
            int i1;
            for(i1 = 0; i1 < values.size(); ++i1) {
                values.get(i1).intValue();
                Callback.computeSFixed32SizeNoTag();
                // Four bytes per value, whatever the sign.
                dataSize += 4;
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeFixed32NoTag(values.get(i1).intValue());
            }

            return;
        }

        for(int i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            int value = values.get(i1).intValue();
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 5);
            buffer.writeFixed32NoTag(value);
        }
    }

    /**
     * Same bytes as fixed64: wire type 1 and eight raw bytes.
     */
    public final void writeSFixed64Field(int fieldNumber, long value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 1);
        buffer.writeFixed64NoTag(value);
    }

    public final void writeSFixed64List(int fieldNumber, List<Long> values, boolean packed) {
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            int dataSize = 0;
            int i1;
            for(i1 = 0; i1 < values.size(); ++i1) {
                values.get(i1).longValue();
                Callback.computeSFixed64SizeNoTag();
                // Eight bytes per value, so three values give a length of 24.
                dataSize += 8;
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeFixed64NoTag(values.get(i1).longValue());
            }

            return;
        }

        for(int i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            long value = values.get(i1).longValue();
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 1);
            buffer.writeFixed64NoTag(value);
        }
    }

    /**
     * The output's writeSInt32 writes both the tag and the value.
     */
    public final void writeSInt32Field(int fieldNumber, int value) {
        this.writer.writeSInt32(fieldNumber, value);
    }

    public final void writeSInt32List(int fieldNumber, List<Integer> values, boolean packed) {
        int i1;
        int dataSize = 0;
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            for(i1 = 0; i1 < values.size(); ++i1) {
                // The length sums computeSInt32SizeNoTag, to match the encodeZigZag32 results
                // written below as unsigned varints in place of the raw ints.
                dataSize += Callback.computeSInt32SizeNoTag(values.get(i1).intValue());
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeUInt32NoTag(Callback.encodeZigZag32(values.get(i1).intValue()));
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            this.writer.writeSInt32(fieldNumber, values.get(i1).intValue());
        }
    }

    public final void writeSInt64Field(int fieldNumber, long value) {
        this.writer.writeSInt64(fieldNumber, value);
    }

    public final void writeSInt64List(int fieldNumber, List<Long> values, boolean packed) {
        int i1;
        int dataSize = 0;
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            for(i1 = 0; i1 < values.size(); ++i1) {
                // As in the 32-bit case, sizes come from computeSInt64SizeNoTag to match the
                // encodeZigZag64 output written with writeUInt64NoTag.
                dataSize += Callback.computeSInt64SizeNoTag(values.get(i1).longValue());
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeUInt64NoTag(Callback.encodeZigZag64(values.get(i1).longValue()));
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            this.writer.writeSInt64(fieldNumber, values.get(i1).longValue());
        }
    }

    /**
     * Strings have no packed form, so every element gets its own wire-type-2 tag.
     */
    public final void writeStringList(int fieldNumber, List<String> values) {
        int i1;
        if((values instanceof LazyStringList)) {
            // Lazy lists may hold either decoded strings or raw bytes.
            LazyStringList lazyList = (LazyStringList) values;
            for(i1 = 0; i1 < values.size(); ++i1) {
                // A raw element that is a String is written as a string. Anything else is cast to
                // ByteString and written as bytes, so a raw element of any other type throws
                // ClassCastException.
                Object raw = lazyList.getRaw(i1);
                if((raw instanceof String)) {
                    Callback output = this.writer;
                    String value = (String) raw;
                    Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
                    buffer.writeUInt32NoTag((fieldNumber << 3) | 2);
                    buffer.writeStringNoTag(value);
                }
                else {
                    Callback output = this.writer;
                    ByteString value = (ByteString) raw;
                    Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
                    buffer.writeUInt32NoTag((fieldNumber << 3) | 2);
                    buffer.writeBytesNoTag(value);
                }
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            String value = values.get(i1);
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 2);
            buffer.writeStringNoTag(value);
        }
    }

    /**
     * Wire type 0, so field 4 gives tag 32; the int goes to writeUInt32NoTag unchanged.
     */
    public final void writeUInt32Field(int fieldNumber, int value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
        buffer.writeUInt32NoTag(value);
    }

    public final void writeUInt32List(int fieldNumber, List<Integer> values, boolean packed) {
        int dataSize = 0;
        int i1;
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            for(i1 = 0; i1 < values.size(); ++i1) {
                // Sizes from computeUInt32SizeNoTag match the writeUInt32NoTag calls below.
                dataSize += Callback.computeUInt32SizeNoTag(values.get(i1).intValue());
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeUInt32NoTag(values.get(i1).intValue());
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            int value = values.get(i1).intValue();
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
            buffer.writeUInt32NoTag(value);
        }
    }

    /**
     * Writes the same bytes as writeInt64Field: a wire-type-0 tag and the value through
     * writeUInt64NoTag.
     */
    public final void writeUInt64Field(int fieldNumber, long value) {
        Callback.OutputBuffer buffer = (Callback.OutputBuffer) this.writer;
        buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
        buffer.writeUInt64NoTag(value);
    }

    public final void writeUInt64List(int fieldNumber, List<Long> values, boolean packed) {
        int dataSize = 0;
        int i1;
        if(packed) {
            ((Callback.OutputBuffer) this.writer).writeUInt32NoTag((fieldNumber << 3) | 2);
            for(i1 = 0; i1 < values.size(); ++i1) {
                dataSize += Callback.computeUInt64SizeNoTag(values.get(i1).longValue());
            }

            this.writer.writeUInt32NoTag(dataSize);
            for(i1 = 0; i1 < values.size(); ++i1) {
                this.writer.writeUInt64NoTag(values.get(i1).longValue());
            }

            return;
        }

        for(i1 = 0; i1 < values.size(); ++i1) {
            Callback output = this.writer;
            long value = values.get(i1).longValue();
            Callback.OutputBuffer buffer = (Callback.OutputBuffer) output;
            buffer.writeUInt32NoTag((fieldNumber << 3) | 0);
            buffer.writeUInt64NoTag(value);
        }
    }

    public final int getFormatVersion() {
        return 1;
    }
}
