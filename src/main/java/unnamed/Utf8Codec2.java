/*
 * Validates, decodes and encodes UTF-8 over byte arrays. hashBytesWithSeed scans a slice and
 * returns 0 for complete well-formed UTF-8, -1 for a malformed sequence, or another value for a
 * sequence cut off at the end. decodeToString turns a slice into a String. hashCharsWithSeed
 * writes a CharSequence as UTF-8 into a byte range and returns the end position. Bytes are signed,
 * so every lead-byte and continuation test uses a negative threshold.
 */
package unnamed;

public final class Utf8Codec2 extends StreamHasher {
    @Override
    public final int hashBytesWithSeed(int seed, byte[] input, int offset, int end) {
        // Fast skip over leading bytes that are nonnegative, each of which is a complete
        // single-byte character.
        while (offset < end && input[offset] >= 0) {
            ++offset;
        }

        // A slice that is empty or all single-byte is valid.
        if (offset >= end) {
            return 0;
        }

        while (offset < end) {
            int next = offset + 1;
            byte first = input[offset];
            if (first < 0) {
                if (first < -32) {
                    // two-byte sequence
                    if (next >= end) {
                        // A two-byte lead as the last byte is reported by returning that byte,
                        // which is below -32 and so never equals -1.
                        return first;
                    }
                    // Leads below -62 (0xC2) are continuation bytes or overlong leads 0xC0 and
                    // 0xC1 and fail. The next byte must be a continuation byte, 0x80–0xBF, which
                    // as a signed value is at most -65.
                    if (first >= -62) {
                        offset = next + 1;
                        if (input[next] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }

                if (first < -16) {
                    // three-byte sequence
                    if (next >= end - 1) {
                        // With fewer than two bytes after a three-byte lead,
                        // Utf8States.incompleteStateFor computes the partial-sequence result.
                        return Utf8States.incompleteStateFor(input, next, end);
                    }
                    int thirdIndex = next + 1;
                    byte second = input[next];
                    // The second byte must be a continuation byte. After lead 0xE0 (-32) it must
                    // be at least 0xA0 (-96) to reject overlong forms, and after 0xED (-19) it
                    // must be below 0xA0 to reject surrogate code points.
                    if (second <= -65 && (first != -32 || second >= -96) && (first != -19 || second < -96)) {
                        offset = thirdIndex + 1;
                        if (input[thirdIndex] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }

                // four-byte sequence
                if (next >= end - 2) {
                    return Utf8States.incompleteStateFor(input, next, end);
                }
                int thirdIndex = next + 1;
                int second = input[next];
                if (second > -65) {
                    return -1;
                }
                // Adding 112 maps second bytes from 0x90 upward to nonnegative values. The lead's
                // low bits, shifted to bit 28, then make the sum fall in 0 to 2^30 only for valid
                // pairs. For example, 0xF0 with 0x8F gives -1 (overlong) and 0xF4 with 0x90 gives
                // 2^30 (above U+10FFFF); both give a nonzero result after >>30 and fail.
                second += 112;
                if (second + (first << 28) >> 30 != 0) {
                    return -1;
                }
                int fourthIndex = thirdIndex + 1;
                if (input[thirdIndex] > -65) {
                    return -1;
                }
                next = fourthIndex + 1;
                if (input[fourthIndex] > -65) {
                    return -1;
                }
            }
            // A single-byte character in the middle advances by one, and a four-byte sequence
            // advances past its fourth byte.
            offset = next;
        }

        return 0;
    }

    @Override
    public final String decodeToString(byte[] bytes, int index, int size) throws InvalidUtf8Exception {
        // ORing the three values is negative exactly when any one is negative, so one test catches
        // a bad index, a negative size, or a slice past the end. For example, length 10, index 8,
        // size 5 gives 10-8-5 = -3.
        if ((index | size | bytes.length - index - size) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", bytes.length, index, size));
        }
        int limit = index + size;
        // Each sequence yields no more chars than it has bytes (four bytes give two chars), so
        // size chars always suffice.
        char[] chars = new char[size];
        int count = 0;

        // leading ASCII run
        while (index < limit) {
            byte current = bytes[index];
            if (!Utf8States.isOneByte(current)) {
                break;
            }
            ++index;
            chars[count] = (char) current;
            ++count;
        }

        while (index < limit) {
            int next = index + 1;
            byte first = bytes[index];
            if (Utf8States.isOneByte(first)) {
                chars[count] = (char) first;
                ++count;
                index = next;
                while (index < limit) {
                    byte current = bytes[index];
                    if (!Utf8States.isOneByte(current)) {
                        break;
                    }
                    ++index;
                    chars[count] = (char) current;
                    ++count;
                }
                continue;
            }

            if (first < -32) {
                // A multi-byte lead whose remaining bytes lie past the limit throws instead of
                // being dropped.
                if (next >= limit) {
                    throw InvalidUtf8Exception.invalidUtf8();
                }
                Utf8States.decodeTwoBytes(first, bytes[next], chars, count);
                index = next + 1;
                ++count;
                continue;
            }

            if (first < -16) {
                if (next >= limit - 1) {
                    throw InvalidUtf8Exception.invalidUtf8();
                }
                int thirdIndex = next + 1;
                Utf8States.decodeThreeBytes(first, bytes[next], bytes[thirdIndex], chars, count);
                index = thirdIndex + 1;
                ++count;
                continue;
            }

            // Every other lead is handled as a four-byte lead and needs three more bytes within
            // the limit.
            if (next >= limit - 2) {
                throw InvalidUtf8Exception.invalidUtf8();
            }
            int thirdIndex = next + 1;
            byte second = bytes[next];
            int fourthIndex = thirdIndex + 1;
            Utf8States.decodeFourBytes(first, second, bytes[thirdIndex], bytes[fourthIndex], chars, count);
            // a four-byte sequence yields a surrogate pair
            count += 2;
            index = fourthIndex + 1;
        }

        // count is below size whenever multi-byte sequences occurred, so only the filled prefix
        // becomes the String.
        return new String(chars, 0, count);
    }

    @Override
    public final int hashCharsWithSeed(CharSequence seq, byte[] bytes, int index, int size) {
        int length = seq.length();
        int max = index + size;
        int charIndex;
        // Fast path that copies characters below 0x80 directly while room remains; hitting the
        // limit or a wider character hands over to the general loop.
        for (charIndex = 0; charIndex < length; charIndex++) {
            int position = charIndex + index;
            if (position >= max) {
                break;
            }
            char current = seq.charAt(charIndex);
            if (current >= '\u0080') {
                break;
            }
            bytes[position] = (byte) current;
        }
        // When every character was single-byte and fitted, the end position is index plus length.
        if (charIndex == length) {
            return index + length;
        }
        int position = index + charIndex;
        for (; charIndex < length; charIndex++) {
            char current = seq.charAt(charIndex);
            // Each branch writes only when its whole encoding fits before max: one byte below
            // 0x80, two bytes below 0x800.
            if (current < '\u0080' && position < max) {
                bytes[position] = (byte) current;
                position++;
            } else if (current < '\u0800' && position <= max - 2) {
                // ORing with 960 sets the 110 prefix once the value is cast to a byte. For
                // example, 'é' (U+00E9) becomes 0xC3 0xA9.
                bytes[position] = (byte) ((current >>> 6) | 960);
                position++;
                bytes[position] = (byte) ((current & 63) | 128);
                position++;
            } else if (('\ud800' <= current && current <= '\udfff') || position > max - 3) {
                // With four bytes of room, a high and low surrogate pair is written as one code
                // point and both chars are consumed. For example, U+1F600 becomes F0 9F 98 80.
                if (position <= max - 4) {
                    int nextIndex = charIndex + 1;
                    if (nextIndex != seq.length()) {
                        char low = seq.charAt(nextIndex);
                        if (Character.isSurrogatePair(current, low)) {
                            int codePoint = Character.toCodePoint(current, low);
                            bytes[position] = (byte) ((codePoint >>> 18) | 240);
                            position++;
                            bytes[position] = (byte) (((codePoint >>> 12) & 63) | 128);
                            position++;
                            bytes[position] = (byte) (((codePoint >>> 6) & 63) | 128);
                            position++;
                            bytes[position] = (byte) ((codePoint & 63) | 128);
                            position++;
                            charIndex = nextIndex;
                            continue;
                        }
                        charIndex = nextIndex;
                    }
                    throw new UnpairedSurrogateException(--charIndex, length);
                }
                // Without room, a lone surrogate is still reported as unpaired; otherwise the
                // failure is lack of space, naming the character and position.
                if ('\ud800' <= current && current <= '\udfff') {
                    int nextIndex = charIndex + 1;
                    if (nextIndex == seq.length() || !Character.isSurrogatePair(current, seq.charAt(nextIndex))) {
                        throw new UnpairedSurrogateException(charIndex, length);
                    }
                }
                throw new ArrayIndexOutOfBoundsException(new StringBuilder(37).append("Failed writing ").append(current).append(" at index ").append(position).toString());
            } else {
                // ORing with 480 sets the 1110 prefix once the value is cast to a byte. For
                // example, '€' (U+20AC) becomes E2 82 AC.
                bytes[position] = (byte) ((current >>> 12) | 480);
                position++;
                bytes[position] = (byte) (((current >>> 6) & 63) | 128);
                position++;
                bytes[position] = (byte) ((current & 63) | 128);
                position++;
            }
        }
        // The result is the position just past the last byte written, an exclusive end index
        // rather than a count.
        return position;
    }
}
