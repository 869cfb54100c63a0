/*
 * Immutable list backed by the first length slots of an array, with its view always starting at
 * offset 0; the shared EMPTY instance has a zero-length array.
 */
package unnamed;

// Danh sách bất biến dựa trên mảng
public final class RegularImmutableList<E> extends ImmutableListBase<E> {

    public static final ImmutableListBase<Object> EMPTY
            = new RegularImmutableList<Object>(new Object[0], 0);
    /**
     * The array is handed out as is by getInternalArray, without copying.
     */
    public final transient Object[] elements;
    public final transient int length;


    public RegularImmutableList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    /**
     * Copies the used prefix into newArray at offset and returns the index after it; for example,
     * length 3 at offset 2 returns 5.
     */
    @Override
    public final int copyIntoArray(Object[] newArray, int offset) {
        System.arraycopy(elements, 0, newArray, offset, length);
        return offset + length;
    }

    @Override
    public final Object[] getInternalArray() {
        return elements;
    }

    @Override
    public final E get(int index) {
        // The index is checked against length, not the array size, so slots past length are never
        // returned.
        BkavUtils.checkElementIndex(index, length);
        return (E) elements[index];
    }

    @Override
    public final int getInternalLength() {
        return length;
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

}
