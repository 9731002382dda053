/*
 * Lazily created singleton that runs one 0.1-second TickTimer while it has listeners, calling
 * onTick() on each listener that is not paused. addListener() starts the timer; removeListener()
 * or a tick that finds the list empty stops it. Listeners are held in a WeakArrayList.
 */
package com.prilevex.timer;

import com.prilevex.TimeSpan;
import com.prilevex.ds.WeakArrayList;

public class SystemTickTimer {
	private boolean isTimerSarted;
	private WeakArrayList<SystemTickTimerListener> listeners = new WeakArrayList<SystemTickTimerListener>();
	private static SystemTickTimer instance;
	private TickTimer timer;

	public static SystemTickTimer getInstance() {
		if (instance == null) {
			instance = new SystemTickTimer();
		}
		return instance;
	}

	public void addListener(SystemTickTimerListener listener) {

		listeners.add(listener);
		if (!isTimerSarted) {
			startTimer();
		}
	}

	public void removeListener(SystemTickTimerListener listener) {
		listeners.remove(listener);
		if (listeners.size() == 0) {
			stopTimer();
		}
	}

	private void startTimer() {
		if (!isTimerSarted) {
			isTimerSarted = true;
			timer = new TickTimer(TimeSpan.fromSeconds(0.1f), new Runnable() {
				@Override
				public void run() {
					onTick();
				}
			});
			timer.start();
		}
	}

	private void stopTimer() {
		if (isTimerSarted) {
			isTimerSarted = false;
			timer.stop();
			timer = null;
		}
	}

	private void onTick() {
		// Stops the timer when no listeners remain, even if removeListener() was never called.
		if (listeners.size() == 0) {
			stopTimer();
			return;
		}

		for (SystemTickTimerListener listener : listeners.getItems()) {
			if (!listener.isPaused()) {
				listener.onTick();
			}
		}
	}
}
