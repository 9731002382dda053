package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;

/***
 * A custom vertical scroller.  This class is a wrapper of the Android ScrollView.  I've added
 * the following functionality:
 *  - Can register for OnScroll to know when the view has scrolled
 *  - Can pass in a distance (i.e. y-pixels) to scroll to
 *  
 * This class also implements the IHandleOneTouch interface to work with the DirectionDispatcher.
 *
 */
public class VerticalScroller extends ScrollView implements IScroller, IHandleOneTouch {
    private IScroller.OnScrollListener listener;
    /**
     * Set on every ACTION_DOWN seen by the intercept and cleared once an event has been passed to
     * ScrollView's own handler.
     */
    private boolean firstTime;
    private boolean stealEvent; 
    
    public VerticalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }    

    public VerticalScroller(Context context) {        
        super(context);
    }    
    
    /**
     * Always accepts, whatever the direction or distance moved.
     */
    public DispatchDecision getDecision(MotionEvent event, MoveDirection dir, int xMovement, int yMovement) {
        System.out.println("vscroll");
        return DispatchDecision.Accept;
    }

    public boolean isProperDirection(MoveDirection dir) {
        return dir == MoveDirection.Up || dir == MoveDirection.Down;
    }

    public void onLose() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // The dispatcher may take the down event before this view handles it, so remember that
        // ScrollView must next receive the start of a gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            firstTime = true;
        }
        
        return DirectionDispatcher.getInstance().onInterceptTouchEvent(this, ev);    	   
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        // With stealEvent set, the dispatcher is bypassed and every event goes straight to
        // ScrollView.
        if (!stealEvent) {
            int ret = DirectionDispatcher.getInstance().onTouchEvent(this, ev);    	   
    
            // Any other dispatcher result falls through to ScrollView's own handling.
            if (ret == DirectionDispatcher.ONTOUCH_RETURN_TRUE) {
                return true;
            } else if (ret == DirectionDispatcher.ONTOUCH_RETURN_FALSE) {
                return false;
            }
        }
        
        // setAction changes the event object itself, so anything else handling this same event
        // after this point sees ACTION_DOWN.
        if (firstTime) {
            // if firstTime then the base needs to be started with down()
            // we do this by changing the action to down
            ev.setAction(MotionEvent.ACTION_DOWN);
            firstTime = false;
        }
        
        result = super.onTouchEvent(ev);
        return result;
    }

    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The dispatcher only knows about views while they are attached. The view is unregistered
		// again on detach.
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

        if (listener != null) {
            // Direction is 1 when the offset grew and -1 otherwise, including no change. For
            // example, t=120 and oldt=80 gives 1.
            listener.onScroll(t, t > oldt ? 1 : -1);
        }
    }
    
    @Override
    public void setOnScrollListener(IScroller.OnScrollListener listener) {
        this.listener = listener; 
    }    
    
    @Override
    public void scrollToOffset(int offset, boolean smooth) {
        // Offset is in y pixels. The x scroll is always reset to 0.
        if (smooth) {
            super.smoothScrollTo(0, offset);
        }
        else {
            super.scrollTo(0, offset);
        }
    }
        
    @Override
    public int getOffset() {
        return this.getScrollY();
    }
    
    public void setStealEvent(boolean steal)
    {    	
    	this.stealEvent = steal;
    }
}
