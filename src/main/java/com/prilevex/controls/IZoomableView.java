/*
 * A view that says whether it can move in a direction, takes move events and resets.
 */
package com.prilevex.controls;

import android.view.MotionEvent;

import com.prilevex.eventing.MoveDirection;

public interface IZoomableView {
    boolean canMove(MoveDirection direction);

    void beforeMove();
    void dispatchMoveEvent(MotionEvent event);
    void reset();
}
