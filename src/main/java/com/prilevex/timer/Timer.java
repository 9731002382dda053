/*
 * Wraps a periodic task pool: start() queues a PeriodicRunnableTask for the runnable set
 * beforehand, marked to run on the main thread and carrying the needPush flag, and stop() cancels
 * every task in the pool. Each start() adds another task.
 */
package com.prilevex.timer;

import com.prilevex.task.PeriodicRunnableTask;
import com.prilevex.task.PeriodicTaskPool;
import com.prilevex.task.TaskPool;

/** 定时器 */
public class Timer {
	private PeriodicTaskPool taskPool;
	private Runnable runnable;
	private boolean needPush;

	public Timer() {
		taskPool = TaskPool.createPeriodic();
	}

	/** 设置以秒为单位的时间间隔 */
	public void setIntervalInSeconds(double intervalInSceonds) {
		taskPool.setIntervalInSeconds(intervalInSceonds);
	}

	/** 获取RUNNABLE */
	public Runnable getRunnable() {
		return runnable;
	}

	/** 设置RUNNABLE */
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	/** 不起作用，任务始终在主线程执行 */
	public void setRunsOnUIThread(boolean runsOnUIThread) {

	}

	/** 设置任务的needPush标志 */
	public void setNeedPush(boolean needPush) {
		this.needPush = needPush;
	}

	/** 开始 */
	public void start() {
		// Reads runnable and needPush at call time, so set them before start().
		PeriodicRunnableTask task = new PeriodicRunnableTask(runnable);
		task.setRunOnMainThread(true);
		task.setNeedPush(needPush);
		taskPool.addTask(task);
	}

	/** 停止 */
	public void stop() {
		taskPool.cancelAllTasks();
	}

	/** 通知当前的动作全部执行完毕，下一次可以开始执行 */
	public void notifyCurrentExecutionCompleted() {
		taskPool.resumeWorkingThread();
	}
}
