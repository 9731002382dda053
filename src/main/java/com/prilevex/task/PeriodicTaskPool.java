/*
 * Runs each added task repeatedly on one scheduler thread, starting at once and waiting the
 * configured interval between the end of one run and the start of the next. Every task is admitted
 * immediately and must implement IPeriodicTask. Main-thread tasks are posted to the main looper,
 * and with the push flag the scheduler thread then blocks on syncObj until resumeWorkingThread is
 * called. Because the scheduler has a single thread, a blocked or slow run delays every other task
 * in this pool.
 */
package com.prilevex.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PeriodicTaskPool extends TaskPool {
    private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    private double intervalInSceonds;
    private Object syncObj = new Object();

    /**
     * Read when a task is scheduled, so set it before addTask; 1.5 becomes 1500 ms, and anything
     * under a millisecond, including the unset 0, gives a delay of 0, which scheduleWithFixedDelay
     * rejects with IllegalArgumentException.
     */
    public void setIntervalInSeconds(double intervalInSceonds) {
        this.intervalInSceonds = intervalInSceonds;
    }

    @Override
    protected boolean canExecuteTask(Task task) {
        return true;
    }

    @Override
    protected void executeTaskOverride(final Task task, Runnable completeCallback) {
        Future<?> future = executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The cast requires every task in this pool to implement IPeriodicTask.
                if (((IPeriodicTask) task).runOnMainThread()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                task.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    /** Working thread need to be suspended to wait for result to update ui */
                    if (((IPeriodicTask) task).getNeedPush()) {
                        // Holds the scheduler thread so the next fixed-delay interval only begins
                        // after the main-thread work calls resumeWorkingThread.
                        suspendThread();
                    }
                } else {
                    try {
                        task.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, (int)(intervalInSceonds *1000), TimeUnit.MILLISECONDS);

        task.setFuture(future);
    }

    @Override
    protected void onTaskComplete(Task task) {

    }

    @Override
    protected void onClearTaskPool() {

    }

    /**
     * An interrupt, such as cancelling the task's Future with true, ends the wait and lets the run
     * return.
     */
    private void suspendThread() {
        synchronized (syncObj){
            try {
                syncObj.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wakes one thread waiting in suspendThread, which with a single scheduler thread is the
     * blocked run.
     */
    public void resumeWorkingThread() {
        synchronized (syncObj){
            syncObj.notify();
        }
    }
}
