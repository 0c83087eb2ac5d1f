// Stand-in for the Google Sign-In service.
package com.google.android.gms.tasks;

import java.util.function.Consumer;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnCompleteListener(Consumer<Task<T>> listener) {
        // Runs the listener at once, not later on the main thread.
        listener.accept(this);
        return this;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (failure == null) return result;
        if (type.isInstance(failure)) throw type.cast(failure);
        throw new RuntimeException(failure);
    }
}
