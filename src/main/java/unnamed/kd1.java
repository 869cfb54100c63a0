package unnamed;

/**
 * A value that an encoder cannot write.
 */
public class kd1 extends Exception {

    public kd1(String message) {
        super(message);
    }
}
