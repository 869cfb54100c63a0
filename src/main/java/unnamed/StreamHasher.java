/*
 * Abstract base for seeded hashing of byte ranges and character sequences and for decoding bytes
 * to strings; matchesZero is true only when hashing the range with seed 0 gives 0.
 */
package unnamed;

public abstract class StreamHasher {

    public abstract int hashBytesWithSeed(int seed, byte[] bytes, int offset, int limit);

    public abstract int hashCharsWithSeed(CharSequence charSequence, byte[] initialSeed, int offset, int length);

    public abstract String decodeToString(byte[] bytes, int offset, int length) throws InvalidUtf8Exception;

    public final boolean matchesZero(byte[] bytes, int offset, int limit) {
        return hashBytesWithSeed(0, bytes, offset, limit) == 0;

    }

}
