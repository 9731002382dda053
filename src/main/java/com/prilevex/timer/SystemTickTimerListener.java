/*
 * Receiver of the shared 0.1-second tick; isPaused() returning true skips the call.
 */
package com.prilevex.timer;

/**
 * 系统Tick定时器监听器
 */
public interface SystemTickTimerListener {
	public abstract boolean isPaused();

	public abstract void onTick();
}
