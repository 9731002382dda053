/*
 * A ListView that draws added decorations beneath and on top of its rows, and shares touch
 * handling with the DirectionDispatcher singleton, registering while attached to a window. It
 * tells the dispatcher it wants only up or down movement and always accepts it. Unless stealEvent
 * is set, onTouchEvent lets the dispatcher decide whether to return true or false. Otherwise it
 * falls through to ListView, turning the first event that reaches it after a down into
 * ACTION_DOWN.
 */
package com.prilevex.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.prilevex.eventing.DirectionDispatcher;
import com.prilevex.eventing.DispatchDecision;
import com.prilevex.eventing.IHandleOneTouch;
import com.prilevex.eventing.MoveDirection;

import java.util.ArrayList;

public class SurrogateListView extends ListView implements IHandleOneTouch{
	private ArrayList<ListBoxDecoration> decorations;
	/**
	 * When true, onTouchEvent skips the dispatcher and always lets ListView handle the event.
	 */
	private boolean stealEvent;
	/**
	 * Set on each ACTION_DOWN and cleared by the first event passed on to ListView.
	 */
	private boolean isFirstMove;
		
	public SurrogateListView(Context context) {
		super(context);
		decorations = new ArrayList<ListBoxDecoration>();
	}
	
    @SuppressLint("Instantiatable")
	public SurrogateListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	decorations = new ArrayList<ListBoxDecoration>();
    }
	
	public void setStealEvent(boolean stealEvent){
		this.stealEvent = stealEvent;
	}
	
	public void addDecoration(ListBoxDecoration decoration){
		decorations.add(decoration);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Decorations run in the order added, each one drawn under the rows by this loop and then
		// over them by the loop after super.
		for(ListBoxDecoration decoration : decorations){
			decoration.drawDecorationBelowListView(this, canvas);
		}
		super.dispatchDraw(canvas);
		for(ListBoxDecoration decoration : decorations){
			decoration.drawDecorationAboveListView(this, canvas);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			isFirstMove = true;
		}
		// The dispatcher decides whether this list takes the gesture from its children.
		return DirectionDispatcher.getInstance().onInterceptTouchEvent(this, event);
	}

	@Override
	public DispatchDecision getDecision(MotionEvent event,
			MoveDirection direction, int xDirection, int yDirection) {
		// Accepts in every case; isProperDirection is the only filter this list applies.
		return DispatchDecision.Accept;
	}

	@Override
	public boolean isProperDirection(MoveDirection direction) {
		return direction == MoveDirection.Up || direction == MoveDirection.Down;
	}
	
	@Override
	public void onLose() {		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.stealEvent == false){
			int returnAction = DirectionDispatcher.getInstance().onTouchEvent(this, event);
			// Any return code other than these two falls through to ListView's own handling.
			if(returnAction == DirectionDispatcher.ONTOUCH_RETURN_TRUE){
				return true;
			}
			else if (returnAction == DirectionDispatcher.ONTOUCH_RETURN_FALSE){
				return false;
			}
		}	
		
		boolean result = false;
		if(this.isFirstMove){
			this.isFirstMove = false;
			// Rewrites the action on the event object itself, so ListView's handling starts the
			// gesture with a down.
			event.setAction(MotionEvent.ACTION_DOWN);
		}				
		result = super.onTouchEvent(event);
		return result;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DirectionDispatcher.getInstance().registerView(this);
	};
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DirectionDispatcher.getInstance().unregisterView(this);
	};
}
