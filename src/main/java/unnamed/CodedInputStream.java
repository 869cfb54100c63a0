/*
 * Decodes a protocol-buffer style wire format from a byte array slice: tags, varints,
 * length-prefixed strings and nested messages. Every read advances pos toward bufferEnd, and while
 * a nested message is read bufferEnd is lowered to currentLimit, with bufferSizeAfterLimit holding
 * the hidden remainder. readMessage narrows the limit, hands this stream to a parser, then
 * restores the outer limit, and depth caps nesting at recursionLimit. Malformed or truncated input
 * raises InvalidMessageException.
 */
package unnamed;

import java.nio.charset.Charset;

// Đọc dữ liệu nhị phân (varint32, wire type đơn giản)
public final class CodedInputStream
{
    /** The buffer containing the data. */
    public final byte[] buffer;
    /**
     * The slice bounds start as off and off + len; bufferEnd drops to currentLimit during nested
     * reads.
     */
    public int bufferStart;
    public int bufferEnd;
    public int pos;

    /**
     * Tag from the latest readTag, 0 at the end of the readable range; checked to confirm that
     * groups and messages ended properly.
     */
    public int lastTag;
    public int currentLimit = Integer.MAX_VALUE;
    /**
     * Bytes between currentLimit and the real slice end, added back by recomputeLimit when the
     * limit is lifted.
     */
    public int bufferSizeAfterLimit;
    public int recursionLimit = 64;
    public int depth;


    public CodedInputStream(final byte[] buffer, final int off, final int len) {
        this.buffer = buffer;
        bufferStart = off;
        bufferEnd = off + len;
        pos = off;
    }

    /**
     * Skips one field according to the wire type in the low 3 bits of its tag and returns false
     * only for an end-group tag (type 4), which stops an enclosing group loop.
     */
    public boolean skipField(final int tag) throws InvalidMessageException {
        final int wireType = WireTypes.getWireType(tag);
        switch(wireType) {
            case 0:
                readRawVarint32();
                return true;
            // Wire type 1 is a fixed 8-byte value, read byte by byte so each read is
            // bounds-checked; type 5 below is fixed 4 bytes.
            case 1:
                readRawByte();
                readRawByte();
                readRawByte();
                readRawByte();
                readRawByte();
                readRawByte();
                readRawByte();
                readRawByte();
                return true;
            case 2:
                // Type 2 is length-delimited: a varint length followed by that many bytes.
                skipRawBytes(readRawVarint32());
                return true;
            case 3:
                // A start group skips nested fields until the end of input or an end-group tag
                // stops the loop.
                while (true) {
                    int endTag = readTag();
                    if (endTag == 0) {
                        break;
                    }
                    if (!skipField(endTag)) {
                        break;
                    }
                }
                // Thẻ kết thúc nhóm phải khớp với số trường của thẻ bắt đầu
                if (lastTag != (((tag >>> 3) << 3) | 4)) {
                    // Example: a group opened with tag 43 (field 5, type 3) must close with tag 44
                    // (field 5, type 4).
                    throw new InvalidMessageException("Protocol message end-group tag did not "
                            + "match expected tag.");
                }
                return true;
            case 4:
                return false;
            case 5:
                readRawByte();
                readRawByte();
                readRawByte();
                readRawByte();
                return true;
            default:
                throw new InvalidMessageException("Protocol message tag had invalid wire type.");
        }
    }

    public int readInt32() throws InvalidMessageException {
        return readRawVarint32();
    }

    /**
     * Throws a truncation error at bufferEnd, which may be a nested message limit rather than the
     * array end.
     */
    public byte readRawByte() throws InvalidMessageException {
        if (pos == bufferEnd) {
            throw InvalidMessageException.truncatedMessage();
        }
        return buffer[pos++];
    }

    /**
     * Reads a base-128 varint, low bits first: each byte gives 7 bits and a set high bit, seen
     * here as a negative byte, means more follow. Example: bytes 0xAC 0x02 give 0x2C | (2 << 7) =
     * 300.
     */
    public int readRawVarint32() throws InvalidMessageException {
        byte tmp = readRawByte();
        if (tmp >= 0) {
            return tmp;
        }
        int result = tmp & 0x7f;
        if ((tmp = readRawByte()) >= 0) {
            result |= tmp << 7;
        } else {
            result |= (tmp & 0x7f) << 7;
            if ((tmp = readRawByte()) >= 0) {
                result |= tmp << 14;
            } else {
                result |= (tmp & 0x7f) << 14;
                if ((tmp = readRawByte()) >= 0) {
                    result |= tmp << 21;
                } else {
                    result |= (tmp & 0x7f) << 21;
                    // Bits of the fifth byte above bit 31 fall off the int; if it still continues,
                    // up to five more bytes are skipped, and a tenth byte that still has the high
                    // bit set is rejected as malformed.
                    result |= (tmp = readRawByte()) << 28;
                    if (tmp < 0) {
                        for (int i = 0; i < 5; i++) {
                            if (readRawByte() >= 0) {
                                return result;
                            }
                        }
                        throw new InvalidMessageException(
                                "CodedInputStream encountered a malformed varint.");
                    }
                }
            }
        }
        return result;
    }

    public String readString() throws InvalidMessageException {
        final int size = readRawVarint32();
        // The fast path decodes in place when the whole string lies before bufferEnd; other sizes
        // go through the checks below.
        if (size <= (bufferEnd - pos) && size > 0) {
            final String result = new String(buffer, pos, size, MessageCharsets.DEFAULT);
            pos += size;
            return result;
        } else {
            if (size < 0) {
                throw InvalidMessageException.negativeSize();
            }

            int pos = this.pos;
            // A size reaching past the current limit first moves pos to the limit, then reports
            // truncation.
            if (pos + size > currentLimit) {
                skipRawBytes(currentLimit - pos);
                throw InvalidMessageException.truncatedMessage();
            }
            if (size > bufferEnd - pos) {
                throw InvalidMessageException.truncatedMessage();
            }
            final byte[] bytes = new byte[size];
            System.arraycopy(buffer, pos, bytes, 0, size);
            this.pos += size;
            return new String(bytes, MessageCharsets.DEFAULT);
        }
    }

    /**
     * Returning 0 at bufferEnd signals the end of the message to parsers; a tag of 0 inside the
     * data is rejected.
     */
    public int readTag() throws InvalidMessageException {
        if (pos == bufferEnd) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if (lastTag == 0) {
            throw new InvalidMessageException(
                    "Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    /**
     * Adds back the bytes hidden by the previous limit, then hides any part of the slice beyond
     * currentLimit. Example: bufferEnd 100 with limit 60 gives bufferSizeAfterLimit 40 and
     * bufferEnd 60; raising the limit back to Integer.MAX_VALUE restores 100.
     */
    public final void recomputeLimit() {
        bufferEnd += bufferSizeAfterLimit;
        final int bufferEnd = this.bufferEnd;
        if (bufferEnd > currentLimit) {
            bufferSizeAfterLimit = bufferEnd - currentLimit;
            this.bufferEnd = bufferEnd - bufferSizeAfterLimit;
        } else {
            bufferSizeAfterLimit = 0;
        }
    }

    /**
     * Negative sizes and sizes past the limit or the slice end throw; otherwise pos simply
     * advances by size.
     */
    public void skipRawBytes(final int size) throws InvalidMessageException {
        if (size < 0) {
            throw InvalidMessageException.negativeSize();
        }

        int pos = this.pos;
        if (pos + size > currentLimit) {
            skipRawBytes(currentLimit - pos);
            throw InvalidMessageException.truncatedMessage();
        }

        if (size > bufferEnd - pos) {
            throw InvalidMessageException.truncatedMessage();
        }
        this.pos = pos + size;
    }

    public boolean readBool() throws InvalidMessageException {
        return readRawVarint32() != 0;
    }

    /**
     * Narrows currentLimit to pos + length so the parser sees only this message, then restores the
     * outer limit after it returns.
     */
    public void readMessage(final MessageParser parser)
            throws InvalidMessageException {
        final int length = readRawVarint32();
        if (depth >= recursionLimit) {
            throw new InvalidMessageException("Protocol message had too many levels of nesting.  May be malicious.  Use CodedInputStream.setRecursionLimit() to increase the depth limit.");
        }

        if (length < 0) {
            throw InvalidMessageException.negativeSize();
        }
        final int limit = currentLimit;
        final int oldLimit = limit;
        final int newLimit = length + pos;
        // A nested message may not extend past the limit of the message that encloses it.
        if (newLimit > oldLimit) {
            throw InvalidMessageException.truncatedMessage();
        }
        currentLimit = newLimit;
        recomputeLimit();

        ++depth;
        parser.parseFrom(this);

        // lastTag is 0 only when the parser stopped at the end of the limited range; stopping on
        // any other tag is rejected.
        if (lastTag != 0) {
            throw new InvalidMessageException("Protocol message end-group tag did not match expected tag.");
        }
        depth--;

        currentLimit = oldLimit;
        recomputeLimit();
    }
}
