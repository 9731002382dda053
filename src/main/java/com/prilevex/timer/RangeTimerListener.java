/*
 * Callback receiving each interpolated value and whether the timer just finished.
 */
package com.prilevex.timer;

public interface RangeTimerListener {
	void onTick(RangeTimer timer, float value, boolean isFinished);
}
