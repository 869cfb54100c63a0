/*
 * Holds one process-wide SingleThreadPool, built with a null argument, in a volatile static field.
 */
package unnamed;

public final class SharedSettings {

	public static volatile SingleThreadPool instance = new SingleThreadPool(null);
}
