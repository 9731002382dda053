/*
 * A lazily created singleton that calls an IDelayable's start hook at once and its completion hook
 * after a TimeSpan, posted through a Handler. delayEnabled uses this to disable a view for that
 * time.
 */
package com.prilevex.traits;

import android.os.Handler;
import android.view.View;

import com.prilevex.TimeSpan;

public class Delayer {

	private static Delayer delayer;
	/**
	 * new Handler() binds to the creating thread's Looper, so the first getInstance() call decides
	 * which thread runs the completions.
	 */
	private Handler handler = new Handler();

	public static Delayer getInstance() {
		if (delayer == null) {
			delayer = new Delayer();
		}
		return delayer;
	}

	public void delay(final IDelayable delayable, TimeSpan time) {
		delayable.onDelayStart();
		handler.postDelayed(new Runnable() {
			public void run() {
				delayable.onDelayComplete();
			}
		}, time.getMilliseconds());
	}

	public void delayEnabled(final View view, TimeSpan time) {
		delay(new IDelayable() {

			@Override
			public void onDelayStart() {
				view.setEnabled(false);
			}

			@Override
			public void onDelayComplete() {
				view.setEnabled(true);
			}
		}, time);
	}

}
