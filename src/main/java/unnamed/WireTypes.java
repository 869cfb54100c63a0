package unnamed;

/**
 * A protobuf tag is (field number << 3) | wire type.
 */
public final class WireTypes {
    public static int getWireType(int tag) {
        return tag & 7;
    }
}
