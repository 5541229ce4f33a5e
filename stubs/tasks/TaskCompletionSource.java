// Stand-in for Play Services' TaskCompletionSource (stubs/): a result that can be set once.
package tasks;

public class TaskCompletionSource<T> {
    private boolean complete;
    private T result;

    public synchronized boolean trySetResult(T value) {
        if (complete) return false;
        result = value;
        complete = true;
        return true;
    }
}
