/*
 * Runnable that executes the fragment's sizeTask when run, so starting it can be handed to a
 * thread or scheduled.
 */
package unnamed;

public class CallbackRunnable implements Runnable {

    public final CleanerFragment fragment;

    public CallbackRunnable(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.sizeTask.execute();
    }
}
