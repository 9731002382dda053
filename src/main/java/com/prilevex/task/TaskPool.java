/*
 * Scheduling core shared by the pool variants: it keeps the list of uncompleted tasks, admits each
 * through canExecuteTask, and hands it to executeTaskOverride with a callback that posts
 * completion to the main looper. Completion removes the task, runs its hooks, retries queued
 * tasks, then fires callbacks and listeners. The tasks list is locked on itself.
 */
package com.prilevex.task;

import android.os.Handler;
import android.os.Looper;

import com.prilevex.ListenerGroup;

import java.util.ArrayList;

public abstract class TaskPool extends ListenerGroup<TaskPoolListener> {

    private static ConcurrentTaskPool concurrentTaskPool;
    private static SerialTaskPool serialTaskPool;
    private boolean isPaused;
    private ArrayList<Task> tasks = new ArrayList<Task>();

    public TaskPool() {
        super(1);
    }

    public static SerialTaskPool createSerial() {
        return new SerialTaskPool();
    }

    /**
     * Returns the same lazily created pool on every call; createSerial gives an independent queue
     * instead.
     */
    public static SerialTaskPool obtainSerial() {
        if (serialTaskPool == null){
            serialTaskPool = new SerialTaskPool();
        }
        return serialTaskPool;
    }

    public static ConcurrentTaskPool obtainConcurrent() {
        if (concurrentTaskPool == null){
            concurrentTaskPool = new ConcurrentTaskPool();
        }
        return concurrentTaskPool;
    }

    public static PeriodicTaskPool createPeriodic(){
        return new PeriodicTaskPool();
    }

    @Override
    public void addListener(TaskPoolListener listener) {
        super.addListener(listener);
    }

    @Override
    public void removeListener(TaskPoolListener listener) {
        super.removeListener(listener);
    }

    public int getTaskCount() {
        return tasks.size();
    }

    protected abstract boolean canExecuteTask(Task task);

    /**
     * Listeners hear taskSubmitted before taskStarted; admission here does not check isPaused.
     */
    public void addTask(final Task task) {
        task.setTaskPool(this);
        task.setState(Task.State.Queued);
        synchronized (tasks) {
            tasks.add(task);
        }
        for (TaskPoolListener listener : super.getListeners()) {
            listener.taskSubmitted(this, task);
        }

        if (canExecuteTask(task)) {
            executeTask(task);
        }
    }

    /**
     * Iterates a copy so executeTask runs without holding the lock. canExecuteTask is asked again
     * per task because each start uses up capacity: with three queued serial tasks, the first sets
     * isExecutingTask and the other two stay Queued.
     */
    private void startAvailableTasks() {
        if (isPaused) {
            return;
        }
        ArrayList<Task> queued;
        synchronized (tasks) {
            queued = new ArrayList<Task>(tasks);
        }
        for (Task task : queued) {
            if (task.getState() == Task.State.Queued) {
                if (canExecuteTask(task)) {
                    executeTask(task);
                }
            }
        }
    }

    private void executeTask(final Task task) {
        // Setting Running first keeps startAvailableTasks from starting the same task twice.
        task.setState(Task.State.Running);
        for (TaskPoolListener listener : super.getListeners()) {
            listener.taskStarted(this, task);
        }

        // The callback runs on the worker thread; posting moves all completion work onto the main
        // thread.
        executeTaskOverride(task, new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onExecuteComplete(task);
                    }
                });
            }
        });
    }

    protected abstract void executeTaskOverride(Task task, Runnable completeCallback);

    /**
     * onTaskComplete runs before startAvailableTasks, so a serial failure can cancel the rest
     * first. Tasks started here begin before this task's callbacks and listeners fire.
     */
    private void onExecuteComplete(final Task task) {
        task.setState(Task.State.Completed);
        task.setTaskPool(null);
        synchronized (tasks) {
            tasks.remove(task);
        }

        // allow the task to clean up any leftover references to instances
        // that may need freeing quickly
        task.onComplete();

        // allow the taskpool implementation to do any additional
        // work on the completed task
        onTaskComplete(task);

        // since a task has completed, see if we can start any others
        startAvailableTasks();

        // notify the task of its success or failure
        if(task.isSucceeded())
        {
            if(task.getSuccessCallback()!=null) task.getSuccessCallback().run();
        }
        else
        {
            if(task.getFailCallback()!=null) task.getFailCallback().run();
        }

        // let the task listeners know about the task
        for (TaskPoolListener listener : this.getListeners()) {
            if (task.isSucceeded()) {
                listener.taskSucceeded(this, task);
            } else {
                listener.taskFailed(this, task);
            }
        }
    }

    protected abstract void onTaskComplete(Task task);

    /**
     * The list is copied and cleared under the lock, and tasks are cancelled outside it. cleared
     * is sent only when something was removed, but onClearTaskPool always runs.
     */
    public void cancelAllTasks() {
        ArrayList<Task> cancelled;
        synchronized (tasks) {
            cancelled = new ArrayList<Task>(tasks);
            tasks.clear();
        }
        for (Task task : cancelled) {
            task.cancel();
        }

        if (cancelled.size() > 0) {
            for (TaskPoolListener listener : super.getListeners()) {
                listener.cleared(this);
            }
        }

        onClearTaskPool();
    }

    protected abstract void onClearTaskPool();

    /**
     * May be called from any thread; listeners are notified on the main thread in posting order.
     */
    public void onProgress(final Task task, final double percentDone) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TaskPoolListener listener : TaskPool.this.getListeners()) {
                    listener.onTaskProgress(TaskPool.this, task, percentDone);
                }
            }
        });
    }

    /**
     * Running tasks continue; queued tasks wait until resume.
     */
    public void pause() {
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
        startAvailableTasks();
    }
}
