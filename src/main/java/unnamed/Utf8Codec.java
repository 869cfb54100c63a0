/*
 * Validates, decodes and encodes UTF-8, reading and writing arrays through UnsafeAccess.
 * hashBytesWithSeed does not hash. It checks bytes from index up to limit and returns 0 when they
 * end on a complete character, -1 when they are malformed, or a state for a truncated final
 * sequence, which partialCheck builds for three- and four-byte leads. decodeToString turns a byte
 * range into a String and throws InvalidUtf8Exception on a truncated sequence. hashCharsWithSeed
 * writes the UTF-8 form of a CharSequence into an array and returns the index after the last byte.
 */
package unnamed;

public final class Utf8Codec extends StreamHasher {
    @Override
    public final int hashBytesWithSeed(int state, byte[] bytes, int index, int limit) {
        // ORing the three values gives a negative result when any of them is negative, so one test
        // rejects a negative index, a negative limit or a limit past the array end.
        if ((index | limit | bytes.length - limit) < 0) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format(
                            "Array length=%d, index=%d, limit=%d",
                            bytes.length, index, limit
                    )
            );
        }

        long start = index;
        int remaining = (int) (limit - start);
        int asciiCount;
        // Long inputs first skip their leading run of ASCII bytes
        if (remaining >= 16) {
            long scan = start;
            asciiCount = 0;

            while (true) {
                if (asciiCount >= remaining) {
                    asciiCount = remaining;
                    break;
                }

                long next = scan + 1L;
                if (UnsafeAccess.getByte(bytes, scan) < 0) {
                    break;
                }

                asciiCount++;
                scan = next;
            }
        } else {
            asciiCount = 0;
        }

        remaining -= asciiCount;
        long position = start + asciiCount;

        while (true) {
            byte first = 0;
            long next;

            // Advances over ASCII bytes. On leaving, first holds a multibyte lead, next points
            // just after it, and remaining still counts that lead.
            while (true) {
                if (remaining <= 0) {
                    next = position;
                    break;
                }

                next = position + 1L;
                first = UnsafeAccess.getByte(bytes, position);
                if (first < 0) {
                    break;
                }

                remaining--;
                position = next;
            }

            // Reaching the end with no lead pending means every sequence was complete.
            if (remaining == 0) {
                return 0;
            }

            remaining--;
            // Signed bytes below -32 are 0x80 to 0xDF, which covers both continuation bytes and
            // two-byte leads. With no byte left after the lead, the lead itself is returned as the
            // truncation state.
            if (first < -32) {
                if (remaining == 0) {
                    return first;
                }

                remaining--;
                // Only leads of 0xC2 and above pass; stray continuation bytes and the overlong
                // leads 0xC0 and 0xC1 fall through to -1.
                if (first >= -62) {
                    position = next + 1L;
                    if (UnsafeAccess.getByte(bytes, next) <= -65) {
                        continue;
                    }
                }

                return -1;
            }

            // Three-byte leads 0xE0 to 0xEF; when fewer than two bytes follow, the tail goes to
            // partialCheck.
            if (first < -16) {
                if (remaining < 2) {
                    return partialCheck(bytes, first, next, remaining);
                }

                remaining -= 2;
                long thirdPosition = next + 1L;
                byte second = UnsafeAccess.getByte(bytes, next);
                // The second byte must be a continuation byte. After 0xE0 it must be at least
                // 0xA0, which excludes overlong forms. After 0xED it must be below 0xA0, which
                // excludes UTF-16 surrogate code points.
                if (second <= -65 && (first != -32 || second >= -96) && (first != -19 || second < -96)) {
                    position = thirdPosition + 1L;
                    if (UnsafeAccess.getByte(bytes, thirdPosition) <= -65) {
                        continue;
                    }
                }

                return -1;
            }

            // The remaining leads are handled as four-byte leads; when fewer than three bytes
            // follow, the tail goes to partialCheck.
            if (remaining < 3) {
                return partialCheck(bytes, first, next, remaining);
            }

            remaining -= 3;
            long thirdPosition = next + 1L;
            int secondByte = UnsafeAccess.getByte(bytes, next);
            if (secondByte > -65) {
                return -1;
            }

            // After adding 112, the sum with the lead's low bits shifted to the top is zero when
            // shifted right by 30 only if the code point lies from U+10000 to U+10FFFF; leads 0xF5
            // and above fail here as well.
            secondByte += 112;
            if (secondByte + (first << 28) >> 30 != 0) {
                return -1;
            }

            long fourthPosition = thirdPosition + 1L;
            if (UnsafeAccess.getByte(bytes, thirdPosition) > -65) {
                return -1;
            }

            position = fourthPosition + 1L;
            if (UnsafeAccess.getByte(bytes, fourthPosition) > -65) {
                // A fourth byte that is not a continuation byte ends the loop with -1; otherwise
                // scanning resumes at position.
                break;
            }
        }

        return -1;
    }

    @Override
    public final String decodeToString(byte[] bytes, int index, int size) throws InvalidUtf8Exception {
        if ((index | size | bytes.length - index - size) < 0) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format(
                            "buffer length=%d, index=%d, size=%d",
                            bytes.length, index, size
                    )
            );
        }

        int end = index + size;
        // One char per input byte is always enough: one-, two- and three-byte sequences give one
        // char and four-byte sequences give two, so count never exceeds size.
        char[] chars = new char[size];
        int count = 0;

        while (index < end) {
            byte value = UnsafeAccess.getByte(bytes, index);
            if (!Utf8States.isOneByte(value)) {
                break;
            }

            index++;
            chars[count] = (char) value;
            count++;
        }

        // Past the first non-ASCII byte, each step decodes one sequence, then copies any ASCII run
        // that follows it.
        while (index < end) {
            int next = index + 1;
            byte value = UnsafeAccess.getByte(bytes, index);
            if (Utf8States.isOneByte(value)) {
                int nextCount = count + 1;
                chars[count] = (char) value;
                index = next;

                while (true) {
                    count = nextCount;
                    if (index >= end) {
                        break;
                    }

                    byte following = UnsafeAccess.getByte(bytes, index);
                    if (!Utf8States.isOneByte(following)) {
                        break;
                    }

                    index++;
                    nextCount = count + 1;
                    chars[count] = (char) following;
                }
                continue;
            }

            if (value < -32) {
                if (next >= end) {
                    throw InvalidUtf8Exception.invalidUtf8();
                }

                Utf8States.decodeTwoBytes(value, UnsafeAccess.getByte(bytes, next), chars, count);
                index = next + 1;
                count++;
                continue;
            }

            if (value < -16) {
                // The lead needs two bytes after it: with end 10 and the lead at 8, next is 9,
                // which is not below 9, so the input is truncated.
                if (next >= end - 1) {
                    throw InvalidUtf8Exception.invalidUtf8();
                }

                int third = next + 1;
                Utf8States.decodeThreeBytes(value, UnsafeAccess.getByte(bytes, next),
                        UnsafeAccess.getByte(bytes, third), chars, count);
                index = third + 1;
                count++;
                continue;
            }

            // A four-byte lead needs three more bytes, so next must be below end - 2.
            if (next >= end - 2) {
                throw InvalidUtf8Exception.invalidUtf8();
            }

            int third = next + 1;
            byte second = UnsafeAccess.getByte(bytes, next);
            int fourth = third + 1;
            Utf8States.decodeFourBytes(value, second, UnsafeAccess.getByte(bytes, third),
                    UnsafeAccess.getByte(bytes, fourth), chars, count);
            // A four-byte sequence fills a surrogate pair
            count = count + 1 + 1;
            index = fourth + 1;
        }

        // Only the filled part of chars becomes the String, because multibyte input leaves the
        // rest of the array unused.
        return new String(chars, 0, count);
    }

    /**
     * Encodes input as UTF-8 into output from offset, with room for limit bytes. Returns the array
     * index just past the last byte written, not a byte count.
     */
    @Override
    public int hashCharsWithSeed(CharSequence input, byte[] output, int offset, int limit) {
        long position = offset;
        long end = limit + position;
        int charCount = input.length();
        // Every char needs at least one byte, so more chars than limit can never fit; the second
        // test rejects a window that runs past the array end.
        if (charCount > limit || output.length - limit < offset) {
            char last = input.charAt(charCount - 1);
            String message = new StringBuilder(37).append("Failed writing ").append(last).append(" at index ")
                    .append(offset + limit).toString();
            throw new ArrayIndexOutOfBoundsException(message);
        }

        int i = 0;
        while (i < charCount) {
            char current = input.charAt(i);
            if (current >= '\u0080') {
                break;
            }

            UnsafeAccess.putByte(output, position, (byte) current);
            i++;
            position = 1L + position;
        }

        if (i == charCount) {
            return (int) position;
        }

        for (; i < charCount; i++) {
            char current = input.charAt(i);
            if (current < '\u0080' && position < end) {
                UnsafeAccess.putByte(output, position, (byte) current);
                position += 1L;
            } else if (current < '\u0800' && position <= end - 2L) {
                long second = position + 1L;
                // Two-byte form for U+0080 to U+07FF. The byte cast keeps the low eight bits of
                // 0x3c0, which gives the lead 110xxxxx, so é (U+00E9) becomes C3 A9.
                UnsafeAccess.putByte(output, position, (byte) (current >>> 6 | 0x3c0));
                UnsafeAccess.putByte(output, second, (byte) (current & 0x3f | 0x80));
                position = second + 1L;
            } else {
                // Reached for surrogates, or for any char that needs three bytes when fewer than
                // three remain.
                if (current >= '\ud800' && '\udfff' >= current || position > end - 3L) {
                    // A valid surrogate pair with four bytes free becomes one four-byte sequence
                    // and consumes both chars; a lone surrogate throws UnpairedSurrogateException.
                    if (position <= end - 4L) {
                        int next = i + 1;
                        if (next != charCount) {
                            char low = input.charAt(next);
                            if (Character.isSurrogatePair(current, low)) {
                                int codePoint = Character.toCodePoint(current, low);
                                long second = position + 1L;
                                UnsafeAccess.putByte(output, position, (byte) (codePoint >>> 18 | 0xf0));
                                long third = second + 1L;
                                UnsafeAccess.putByte(output, second, (byte) (codePoint >>> 12 & 0x3f | 0x80));
                                long fourth = third + 1L;
                                UnsafeAccess.putByte(output, third, (byte) (codePoint >>> 6 & 0x3f | 0x80));
                                position = fourth + 1L;
                                UnsafeAccess.putByte(output, fourth, (byte) (codePoint & 0x3f | 0x80));
                                i = next;
                                continue;
                            }

                            i = next;
                        }

                        i--;
                        throw new UnpairedSurrogateException(i, charCount);
                    }

                    // When room is short, an unpaired surrogate is still reported as such before
                    // the out-of-bounds error.
                    if ('\ud800' <= current && current <= '\udfff') {
                        int next = i + 1;
                        if (next == charCount || !Character.isSurrogatePair(current, input.charAt(next))) {
                            throw new UnpairedSurrogateException(i, charCount);
                        }
                    }

                    String message = new StringBuilder(46).append("Failed writing ").append(current)
                            .append(" at index ").append(position).toString();
                    throw new ArrayIndexOutOfBoundsException(message);
                }

                long second = position + 1L;
                // Three-byte form for the rest of the BMP: € (U+20AC) becomes E2 82 AC.
                UnsafeAccess.putByte(output, position, (byte) (current >>> 12 | 0x1e0));
                long third = second + 1L;
                UnsafeAccess.putByte(output, second, (byte) (current >>> 6 & 0x3f | 0x80));
                UnsafeAccess.putByte(output, third, (byte) (current & 0x3f | 0x80));
                position = third + 1L;
            }
        }

        return (int) position;
    }

    /**
     * Builds the state for a sequence cut short. The second argument carries the lead byte, and
     * size, from 0 to 2, is how many bytes follow it. Those bytes go to the matching Utf8States
     * function, and any other size raises AssertionError.
     */
    public static int partialCheck(byte[] bytes, int limit, long index, int size) {
        if (size != 0) {
            if (size != 1) {
                if (size != 2) {
                    throw new AssertionError();
                } else {
                    return Utf8States.stateAfterThree(
                            limit,
                            UnsafeAccess.getByte(bytes, index),
                            UnsafeAccess.getByte(bytes, index + 1L)
                    );
                }
            } else {
                return Utf8States.stateAfterTwo(
                        limit,
                        UnsafeAccess.getByte(bytes, index)
                );
            }
        } else {
            return Utf8States.stateAfterOne(limit);
        }
    }
}
