package unnamed;

/**
 * Stand-in for the Play services Task (not served here): the outcome of a piece of work, either a
 * result or the exception that ended it. Only completed tasks are made, so a listener added later
 * is called at once.
 */
public class TaskResult<T> {

    private final T result;
    private final Exception exception;

    public TaskResult(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public T getResult() {
        return result;
    }

    public TaskResult<T> addOnCompleteListener(TaskCallback<T> callback) {
        callback.onComplete(this);
        return this;
    }
}
