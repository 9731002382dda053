package com.prilevex.task;

/**
 * Completion, result and progress events arrive on the main thread. taskSubmitted and taskStarted
 * arrive on the thread that added the task, or on the main thread when started after another task
 * completes.
 */
public interface TaskPoolListener {


	/** When the task pool is cleared */
    void cleared(TaskPool taskPool);

    /** When a task is submitted to the task pool for oprating */
	void taskSubmitted(TaskPool taskPool, Task task);
	
	/** When a task has started running */
	void taskStarted(TaskPool taskPool, Task task);

    /** When a task has succeed */
    void taskSucceeded(TaskPool taskPool, Task task);

    /** When a task has failed */
    void taskFailed(TaskPool taskPool, Task task);

    /** When a task has progress */
    void onTaskProgress(TaskPool taskPool, Task task, double percentDone);

    /** When the last task has completed */
    void lastTaskCompleted(TaskPool taskPool);
}
