package unnamed;

/**
 * Makes messages of one type; Processor.DefaultInstanceParser is the one every message type keeps.
 */
public interface Parser<T> {
}
