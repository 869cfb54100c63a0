package unnamed;

/**
 * The analytics part that SafeProvider hands out; its callers read none of it yet.
 */
public interface Component {
}
