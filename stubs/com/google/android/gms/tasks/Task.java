// Stand-in for Google Play services' Task: created already complete with a result, so listeners run at once;
// not the real library.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    /** Null: the task succeeded. */
    public Exception getException() {
        return null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs now, on this thread; Play services calls back on the main thread.
        listener.onComplete(this);
        return this;
    }
}
