/*
 * Wraps a DispatchAction as a Task: execute stores the action's result on a worker thread, and
 * onComplete hands it to the handler only on success.
 */
package com.prilevex.task;

public class DispatchTask<T> extends Task {

    private DispatchAction<T> action;
    private DispatchComplete<T> complete;
    private T result;

    public DispatchTask(DispatchAction<T> action, DispatchComplete<T> complete) {
        this.action = action;
        this.complete = complete;
    }

    @Override
    public void execute() {
        result = action.run();
    }

    @Override
    public void onComplete(){
        if(isSucceeded() && complete!=null) complete.handle(result);
        // Both references are dropped afterwards so the finished task keeps neither alive.
        action = null;
        complete = null;
    }
}
