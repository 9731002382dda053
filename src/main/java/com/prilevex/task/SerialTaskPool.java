/*
 * Runs one task at a time on a single background thread. isExecutingTask gates canExecuteTask: it
 * is set before submission and cleared when a run ends. The main-thread completion then lets
 * TaskPool start the next queued task.
 */
package com.prilevex.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialTaskPool extends TaskPool {

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean isExecutingTask;

    public SerialTaskPool() {

    }

    @Override
    protected boolean canExecuteTask(Task task) {
        return !isExecutingTask;
    }

    @Override
    protected void executeTaskOverride(final Task task, final Runnable completeCallback) {
        // Set before submitting, so an addTask right after this sees the pool as busy.
        isExecutingTask = true;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                    task.setSucceeded(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    task.setSucceeded(false);
                    task.setException(ex);
                }
                synchronized (this) {
                    isExecutingTask = false;
                }
                completeCallback.run();
            }
        });
    }

    @Override
    protected void onTaskComplete(Task task) {
        // TaskPool calls this before startAvailableTasks, so after a failure the list is already
        // empty and nothing further starts.
        if (!task.isSucceeded()) {
            // for serial task, cancel all tasks if one task fails
            this.cancelAllTasks();
        }
    }

    @Override
    protected void onClearTaskPool() {
        isExecutingTask = false;
    }
}
