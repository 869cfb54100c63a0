package unnamed;

/**
 * UTF-8 helpers of the codecs. A sequence cut off by the end of input is reported as a state: its
 * lead byte, with the bytes read so far packed above it (byte n at bits 8n), or -1 when those
 * bytes are already malformed. The decode helpers check a whole sequence and write its chars.
 */
public final class Utf8States {

    public static int stateAfterOne(int lead) {
        // Leads above 0xF4 (-12 as a signed byte) start no valid sequence.
        return lead > -12 ? -1 : lead;
    }

    public static int stateAfterTwo(int lead, int second) {
        return lead > -12 || second > -65 ? -1 : lead ^ (second << 8);
    }

    public static int stateAfterThree(int lead, int second, int third) {
        return lead > -12 || second > -65 || third > -65 ? -1 : lead ^ (second << 8) ^ (third << 16);
    }

    /** The state of the sequence whose lead sits at index - 1 and which the limit cuts off. */
    public static int incompleteStateFor(byte[] bytes, int index, int limit) {
        int lead = bytes[index - 1];
        switch (limit - index) {
            case 0:
                return stateAfterOne(lead);
            case 1:
                return stateAfterTwo(lead, bytes[index]);
            case 2:
                return stateAfterThree(lead, bytes[index], bytes[index + 1]);
            default:
                throw new AssertionError();
        }
    }

    public static boolean isOneByte(byte b) {
        return b >= 0;
    }

    /** A continuation byte is 0x80..0xBF, -128..-65 as a signed byte. */
    public static boolean isNotTrailingByte(byte b) {
        return b > -65;
    }

    public static void decodeTwoBytes(byte first, byte second, char[] chars, int pos) throws InvalidUtf8Exception {
        // Leads 0xC0 and 0xC1 could only encode ASCII in two bytes (overlong).
        if (first < -62 || isNotTrailingByte(second)) {
            throw InvalidUtf8Exception.invalidUtf8();
        }
        chars[pos] = (char) (((first & 0x1F) << 6) | (second & 0x3F));
    }

    public static void decodeThreeBytes(byte first, byte second, byte third, char[] chars, int pos)
            throws InvalidUtf8Exception {
        // After 0xE0 the second byte must be at least 0xA0 (no overlong form); after 0xED below
        // 0xA0 (no surrogate).
        if (isNotTrailingByte(second) || (first == -32 && second < -96) || (first == -19 && second >= -96)
                || isNotTrailingByte(third)) {
            throw InvalidUtf8Exception.invalidUtf8();
        }
        chars[pos] = (char) (((first & 0x0F) << 12) | ((second & 0x3F) << 6) | (third & 0x3F));
    }

    public static void decodeFourBytes(byte first, byte second, byte third, byte fourth, char[] chars, int pos)
            throws InvalidUtf8Exception {
        // The folded test keeps the code point within U+10000..U+10FFFF, as in the codecs' check.
        if (isNotTrailingByte(second) || (((first << 28) + (second + 112)) >> 30) != 0
                || isNotTrailingByte(third) || isNotTrailingByte(fourth)) {
            throw InvalidUtf8Exception.invalidUtf8();
        }
        int codePoint = ((first & 0x07) << 18) | ((second & 0x3F) << 12) | ((third & 0x3F) << 6) | (fourth & 0x3F);
        chars[pos] = Character.highSurrogate(codePoint);
        chars[pos + 1] = Character.lowSurrogate(codePoint);
    }
}
