package unnamed;

/**
 * A message that keeps its encoded size once computed (-1 until then), so the length prefix of a
 * nested message is computed only once.
 */
public abstract class MemoizedMessage implements ResourceRequest {
    public int memoizedSerializedSize = -1;

    public int getMemoizedSerializedSize() {
        return memoizedSerializedSize;
    }

    public void setMemoizedSerializedSize(int size) {
        memoizedSerializedSize = size;
    }
}
