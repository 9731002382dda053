/*
 * Forwards timer control to the static TimerManager, keyed by string id. ui, ui_push and back each
 * register a timer and start it immediately; they differ only in the two boolean flags passed to
 * addTimer. push tells an existing timer that its current run has finished, and start, stop and
 * remove act on a timer by id.
 */
package com.prilevex.lib;

import com.prilevex.timer.Timer;
import com.prilevex.timer.TimerManager;

public class TimerLib {
	//ui
	public void ui(String id, double interval, Runnable task){
		TimerManager.addTimer(id, true, false, interval, task);
		TimerManager.startTimer(id);
	}
	public void ui_push(String id, double interval, Runnable task){
		TimerManager.addTimer(id, true, true, interval, task);
		TimerManager.startTimer(id);
	}
	//back
	public void back(String id, double interval, Runnable task){
		TimerManager.addTimer(id, false, false, interval, task);
		TimerManager.startTimer(id);
	}
	
	public void push(String id){
		Timer timer = TimerManager.getTimer(id);
		// An unknown id is ignored, because getTimer returning null is checked.
		if(timer != null) timer.notifyCurrentExecutionCompleted();
	}
	
	public void start(String id){
		TimerManager.startTimer(id);
	}
	public void stop(String id){
		TimerManager.stopTimer(id);
	}
	
	public void remove(String id){
		TimerManager.removeTimer(id);
	}
	
} //End Class
