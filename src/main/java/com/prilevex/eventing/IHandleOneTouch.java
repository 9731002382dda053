/*
 * Single-pointer handler that DirectionDispatcher scores by decision and direction and notifies
 * when it loses.
 */
package com.prilevex.eventing;

import android.view.MotionEvent;

public interface IHandleOneTouch {
	DispatchDecision getDecision(MotionEvent event, MoveDirection currentDirection, int xDirection, int yDirection);

	boolean isProperDirection(MoveDirection direction);
	
	public void onLose();
}
