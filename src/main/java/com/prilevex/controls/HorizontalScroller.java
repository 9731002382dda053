/*
 * A horizontal scroll view that shares touch handling with the DirectionDispatcher singleton. It
 * registers itself while attached to a window and hands every intercept and touch event to the
 * dispatcher. Scrolling reaches the base view only when the dispatcher's answer is neither of its
 * two return constants, or when event stealing is on. It accepts every decision and treats only
 * left and right as its directions.
 */
package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;

/*control behaviour:
1. scrolls horizontally only
2. pretend receiving all the touch events by receiving first touch event first
 */
public class HorizontalScroller extends HorizontalScrollView implements IScroller, IHandleOneTouch {
    /**
     * Set on each ACTION_DOWN seen in onInterceptTouchEvent, and cleared by the first event that
     * then reaches the base onTouchEvent.
     */
    private boolean firstTime;
    private OnScrollListener listener;
    /**
     * Set through setStealEvent; while true, onTouchEvent skips the dispatcher and scrolls
     * directly.
     */
    private boolean steelEvent;

    public HorizontalScroller(Context context) {
        super(context);
    }

    public HorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DispatchDecision getDecision(MotionEvent ev, MoveDirection moveDirection, int xDistance, int yDistance) {
        return DispatchDecision.Accept;
    }

    @Override
    public boolean isProperDirection(MoveDirection direction) {
        return direction == MoveDirection.Left || direction == MoveDirection.Right;
    }

    @Override
    public void onLose() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            firstTime = true;

        return DirectionDispatcher.getInstance().onInterceptTouchEvent(this, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.steelEvent) {
            int action = DirectionDispatcher.getInstance().onTouchEvent(this, ev);
            if (action == DirectionDispatcher.ONTOUCH_RETURN_TRUE)
                return true;
            if (action == DirectionDispatcher.ONTOUCH_RETURN_FALSE)
                return false;
        }

        // The first event handled here after a down is turned into ACTION_DOWN. The base view then
        // starts its drag from that event's position even when the real down never reached this
        // method. setAction changes the shared event object itself.
        if (firstTime) {
            ev.setAction(MotionEvent.ACTION_DOWN);
            firstTime = false;
        }

        boolean ret = super.onTouchEvent(ev);

        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DirectionDispatcher.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DirectionDispatcher.getInstance().unregisterView(this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Direction is 1 when the horizontal offset grew and -1 otherwise, so going from 100 to
        // 120 reports 1, while a call with equal offsets reports -1.
        if (this.listener != null)
            this.listener.onScroll(l, l > oldl ? 1 : -1);
    }

    // region IScroller

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void scrollToOffset(int toOffset, boolean animation) {
        if (animation)
            super.smoothScrollTo(toOffset, 0);
        else
            super.scrollTo(toOffset, 0);
    }

    @Override
    public int getOffset() {
        return this.getScrollX();
    }

    @Override
    public void setStealEvent(boolean steal) {
        this.steelEvent = steal;
    }

    // endregion
}
