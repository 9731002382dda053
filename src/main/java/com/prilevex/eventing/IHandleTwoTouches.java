/*
 * Two-pointer handler that DirectionDispatcher scores only by its decision.
 */
package com.prilevex.eventing;

import android.view.MotionEvent;

public interface IHandleTwoTouches {
	DispatchDecision getDecision(MotionEvent event);
}
