/*
 * A RunnableTask carrying the two flags PeriodicTaskPool reads on every run: whether to execute on
 * the main looper, and whether the worker thread waits afterwards. Both default to false.
 */
package com.prilevex.task;

public class PeriodicRunnableTask extends RunnableTask implements IPeriodicTask {
    private boolean runOnMainThread;
    private boolean needPush;

    public PeriodicRunnableTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public boolean runOnMainThread() {
        return runOnMainThread;
    }

    public void setRunOnMainThread(boolean runOnMainThread) {
        this.runOnMainThread = runOnMainThread;
    }

    @Override
    public boolean getNeedPush() {
        return needPush;
    }

    public void setNeedPush(boolean needPush) {
        this.needPush = needPush;
    }
}
