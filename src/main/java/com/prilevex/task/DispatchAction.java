/*
 * Produces a value of type T when a DispatchTask executes.
 */
package com.prilevex.task;

public interface DispatchAction<T> {
    public T run();
}
