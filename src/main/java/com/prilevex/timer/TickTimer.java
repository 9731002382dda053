/*
 * Runs a task repeatedly on the main thread at a fixed interval until stopped. One Handler and one
 * Runnable re-post themselves, and the running flag decides whether the chain continues.
 */
package com.prilevex.timer;

import android.os.Handler;
import android.os.Looper;

import com.prilevex.TimeSpan;

/** 在主线程上按间隔重复执行任务，第一次在一个间隔之后 */
public class TickTimer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long interval;
	private final Runnable task;
	private boolean running;

	/**
	 * running is checked both before and after the task, so a stop made just before a tick, or
	 * inside the task, ends the chain without another post.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			task.run();
			if (running) handler.postDelayed(this, interval);
		}
	};

	public TickTimer(TimeSpan interval, Runnable task) {
		this.interval = interval.getMilliseconds();
		this.task = task;
	}

	public void start() {
		// A second start is ignored, so only one chain of posts is ever pending.
		if (running) return;
		running = true;
		handler.postDelayed(tick, interval);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public boolean isRunning() {
		return running;
	}
}
