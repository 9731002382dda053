/*
 * Shows a label and, while running, a whole-second countdown, and keeps the view disabled until it
 * finishes. startCountDown seeds the remaining time from setSeconds and creates a TickTimer with a
 * half-second span. Its runnable subtracts the wall-clock time elapsed since the previous tick, so
 * the count follows real milliseconds rather than the number of ticks. stopCountDown resets the
 * state, re-enables the view and discards the timer; it runs either when called directly or when
 * the runnable finds that time has run out.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.TimeSpan;
import com.prilevex.timer.TickTimer;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;

public class CountDownButton extends FrameLayout{

	private TextView labelTextView;
	private TextView countDownTextView;	
	
	private TickTimer timer;
	private int seconds;
	private long lastTickTime;
	/**
	 * Decreased by measured elapsed time on each tick; at or below zero the countdown ends.
	 */
	private float remainingMilliseconds;			
	private boolean isStarted;
	
	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	private void initialize(){
		ViewExtensions.loadLayout(this, R.layout.view_countdownbutton);
		
		labelTextView = (TextView)findViewById(R.id.labelTextView);
		countDownTextView = (TextView)findViewById(R.id.countDownTextView);
		countDownTextView.setVisibility(View.INVISIBLE);
		
		this.setEnabled(true);
	}
	
	public void setSeconds(int seconds){
		this.seconds = seconds;
	}
	
	public void setText(String text){
		labelTextView.setText(text);
	}
	
	public void startCountDown(){
		// Calls made while running are ignored, so the remaining time is not reset midway.
		if(isStarted){
			return;
		}
		
		isStarted = true;
		countDownTextView.setVisibility(View.VISIBLE);

		setEnabled(false);
		
		// setSeconds must be called first; with the default of zero, the display shows 0 and the
		// first tick stops the countdown.
		remainingMilliseconds = seconds * 1000;
		lastTickTime = System.currentTimeMillis();
		updateCount();
		
		if(timer == null){
			timer = new TickTimer(TimeSpan.fromSeconds(0.5f), new Runnable(){

				@Override
				public void run() {
					long tickTime = System.currentTimeMillis();
					remainingMilliseconds -= (tickTime - lastTickTime);
					if(remainingMilliseconds <= 0){
						stopCountDown();
					}
					else{
						lastTickTime = tickTime;
						updateCount();
					}
				}				
			});
			timer.start();
		}
	}
	
	public void stopCountDown(){
		isStarted = false;
		remainingMilliseconds = 0;
		countDownTextView.setVisibility(View.INVISIBLE);

		setEnabled(true);
		
		if(timer != null){
			timer.stop();
			timer = null;
		}
	}
	
	private void updateCount(){
		// Rounds up so a partial second still shows: 2300 ms remaining displays 3, and 1 ms
		// displays 1.
		int count = (int)Math.ceil(remainingMilliseconds / 1000.0f);
		countDownTextView.setText(String.valueOf(count));
	}
}
