/*
 * Animates a float from one end of a range to the other over a set duration, reporting each step
 * to a RangeTimerListener. start() runs initialize() to fix the step count or start time, then
 * runs a Runnable that calls onTick() and re-posts itself through a shared Handler until onTick()
 * reaches the end and calls stop(). Progress is measured either by step count or by elapsed
 * uptime, chosen by MeasureMethod.
 */
package com.prilevex.timer;

import android.os.Handler;
import android.os.SystemClock;

import com.prilevex.TimeSpan;

/**
 * 在固定的时间范围内，周期性地执行的定时器
 */
public class RangeTimer {
	/**
	 * Shared by all instances and created at class initialization, so every callback runs on the
	 * looper of that thread.
	 */
	private static Handler handler = new Handler();

	/**
	 * 值的范围
	 */
	private float from = 0;

	/**
	 * 值的范围
	 */
	private float to = 1;

	/**
	 * 执行时间(ms)
	 */
	private long duration;

	/**
	 * 触发频率的间隔(ms)
	 */
	private int interval = 25;

	/**
	 * 当前触发的频率的次数
	 */
	private int currentTickCount;

	/**
	 * 总触发频率的次数
	 */
	private int totalTickCount;

	/**
	 * 当前的值
	 */
	private float value;

	/**
	 * 实际使用的触发间隔（ms），执行时间为0时为0
	 */
	private int actualInterval;

	/**
	 * 测量方式
	 */
	private MeasureMethod measureMethod = MeasureMethod.Tick;

	/**
	 * 监听器
	 */
	private RangeTimerListener listener;

	/**
	 * 开始时间
	 */
	private long startTime;

	/**
	 * 当前时间
	 */
	private long currentTime;

	/**
	 * 是否开始了
	 */
	private boolean isStarted;

	private Runnable onTickRunnable;

	/**
	 * 获取是否开始
	 */
	public boolean isStarted() {
		return isStarted;
	}

	/**
	 * 获取当前的值
	 */
	public float getValue() {
		return this.value;
	}

	/**
	 * 设置值的范围
	 */
	public void setRange(float from, float to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * 设置执行时间
	 */
	public void setDuration(TimeSpan duration) {
		this.duration = duration.getMilliseconds();
	}

	/**
	 * 设置触发的频率
	 */
	public void setInterval(TimeSpan interval) {
		// Values under 25 ms are raised to 25.
		this.interval = Math.max((int) interval.getMilliseconds(), 25);
	}

	/**
	 * 设置测量方式
	 */
	public void setMeasureMethod(MeasureMethod method) {
		this.measureMethod = method;
	}

	/**
	 * 设置监听器
	 */
	public void setListener(RangeTimerListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始
	 */
	public void start() {
		initialize();
		// With zero duration in Tick mode this reports from, and the loop's first tick then
		// reports to and finishes.
		if (actualInterval == 0 && measureMethod == MeasureMethod.Tick) {
			// 间隔为0时先直接触发一次
			onTick();
		}
		if (!isStarted) {
			onTickRunnable = new Runnable() {
				@Override
				public void run() {
					onTick();
					if (isStarted) {
						// Remaining nominal time capped at one interval: duration 100 with
						// interval 25 gives delays 25, 25, 25, 25, then 0.
						handler.postDelayed(onTickRunnable, Math.min(duration
								- (currentTickCount - 1) * actualInterval,
								actualInterval));
					}
				}
			};
			// 开始发生器
			isStarted = true;
			onTickRunnable.run();
		}
	}

	private void initialize() {
		actualInterval = duration == 0 ? 0 : interval;
		if (measureMethod == MeasureMethod.Time) {
			currentTime = startTime = SystemClock.uptimeMillis();
		} else {
			currentTickCount = 0;
			// E.g. 100/25 gives 5 steps, so the ticks report fractions 0, 0.2 … 0.8, then 1 on the
			// sixth tick.
			totalTickCount = (duration <= interval) ? 1 : ((int) Math
					.ceil(((float) duration) / interval) + 1);
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		// Clears the flag and drops any tick already posted.
		isStarted = false;
		handler.removeCallbacks(onTickRunnable);
	}

	private void onTick() {
		float percentage;
		boolean finished = false;
		if (measureMethod == MeasureMethod.Time) {
			currentTime = SystemClock.uptimeMillis();
			if (currentTime - startTime >= duration) {
				finished = true;
			}

			// Zero duration gives 1 at once; a late final tick is clamped at 1.
			percentage = duration == 0 ? 1f : Math.min(
					(float) (currentTime - startTime) / duration, 1f);
		} else {
			percentage = ((float) currentTickCount) / totalTickCount;
			if (currentTickCount == totalTickCount) {
				finished = true;
			}
			if (!finished) {
				++currentTickCount;
			}
		}
		// Stopped before notifying, so isStarted() is already false when the listener sees
		// isFinished.
		if (finished) {
			stop();
		}
		// getValue() changes only when a listener is set.
		if (listener != null) {
			// 计算当前值
			value = from + (to - from) * percentage;
			listener.onTick(this, value, finished);
		}
	}

	public enum MeasureMethod {
		Tick, // 通过Tick数来测量
		Time, // 通过当前时间来测量
	}
}
