/*
 * Handles a DispatchTask's result on the main thread after success.
 */
package com.prilevex.task;

public interface DispatchComplete<T> {
    public void handle(T result);
}
