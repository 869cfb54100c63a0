package unnamed;

/**
 * Stand-in for the Play services OnCompleteListener: told when a TaskResult is done.
 */
public interface TaskCallback<T> {

    void onComplete(TaskResult<T> result);
}
