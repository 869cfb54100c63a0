/*
 * Named thread that runs one transport transfer of an ArchiveEntry with a folder tag and a thread
 * id as address, then resets the progress tracker.
 */
package unnamed;

public class SyncThread extends Thread {
    public final Transport transport;
    public final ArchiveEntry request;
    public final String tag;
    public final String address;
    public final ProgressTracker callback;

    public SyncThread(Transport transport,
                      String threadName,
                      ArchiveEntry request,
                      String folder,
                      String threadId,
                      ProgressTracker callback) {
        super(threadName);
        this.transport = transport;
        this.request = request;
        tag = folder;
        address = threadId;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // reset runs only after a transfer that did not throw; a ByteDecodeException skips it
            // and ends the thread without reporting.
            transport.transfer(request, tag, null, address, callback);
            callback.reset();
        } catch (ByteDecodeException e) {
            // Ignore
        }
    }
}
