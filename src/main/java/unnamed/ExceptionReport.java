package unnamed;

import android.util.Log;

import java.util.concurrent.FutureTask;

/**
 * A task for the ErrorReporter's worker that logs message with the exception when the task fails.
 */
public final class ExceptionReport extends FutureTask<Object> {
    public final ErrorReporter reporter;
    public final String message;

    public ExceptionReport(ErrorReporter reporter, Runnable task, String message) {
        super(task, null);
        this.reporter = reporter;
        this.message = message;
    }

    @Override
    protected void setException(Throwable t) {
        Log.e("ErrorReporter", message, t);
        super.setException(t);
    }
}
