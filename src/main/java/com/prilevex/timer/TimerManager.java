/*
 * Keeps named timers in a static map and records the started ids in a separate set. Start and stop
 * act only when they change an id's state, and adding under an existing id stops and drops the old
 * timer first.
 */
package com.prilevex.timer;

import java.util.HashMap;
import java.util.HashSet;

/** 按ID管理定时器 */
public class TimerManager {
	private static HashMap<String, Timer> timers = new HashMap<String, Timer>();
	private static HashSet<String> runningIDs = new HashSet<String>();

	/** 同一ID已有的定时器先停止再替换 */
	public static void addTimer(String id, boolean runsOnUIThread, boolean needPush, double intervalInSeconds, Runnable task) {
		removeTimer(id);
		Timer timer = new Timer();
		timer.setIntervalInSeconds(intervalInSeconds);
		timer.setRunsOnUIThread(runsOnUIThread);
		timer.setNeedPush(needPush);
		timer.setRunnable(task);
		timers.put(id, timer);
	}

	public static Timer getTimer(String id) {
		return timers.get(id);
	}

	public static void startTimer(String id) {
		Timer timer = timers.get(id);
		// HashSet.add returns false for an id that is already running, so a repeated start does
		// not start the timer twice.
		if (timer != null && runningIDs.add(id)) timer.start();
	}

	public static void stopTimer(String id) {
		Timer timer = timers.get(id);
		// Stopping an id that is not in the running set does nothing.
		if (timer != null && runningIDs.remove(id)) timer.stop();
	}

	public static void removeTimer(String id) {
		// The timer is stopped before it is removed, so a removed timer cannot keep running
		// unseen.
		stopTimer(id);
		timers.remove(id);
	}
}
