/*
 * Composite button built from an inflated layout with an image and a title, drawing its own two
 * independent states. The checked flag picks which image resource is shown. The pressed flag,
 * driven by onTouchEvent, picks which background color is painted. Each setter stores its value
 * and immediately reapplies the image or color, so they can be called in any order. Clicks are
 * detected from raw touch events and delivered to the listener kept by the overridden
 * setOnClickListener.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;

public class CheckButton extends FrameLayout{

	private TextView titleTextView;
	private ImageView imageView;
	private OnClickListener listener;
	
	/**
	 * Selects the image only; the background follows isPressed instead.
	 */
	private boolean isChecked;
	private int normalBackgroundColor;
	private int pressedBackgroundColor;
	
	private int normalImageResourceId;
	private int selectedImageResourceId;
	
	/**
	 * True from ACTION_DOWN until the matching ACTION_UP or ACTION_CANCEL.
	 */
	private boolean isPressed;
	
	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public CheckButton(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		ViewExtensions.loadLayout(this, R.layout.check_button);
		
		imageView = (ImageView)findViewById(R.id.imageView);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
	}
	
	public void setNormalImage(int resourceId){
		this.normalImageResourceId = resourceId;
		// A zero id hides the image view, and nothing in this class makes it visible again when a
		// non-zero id follows.
		if(resourceId == 0){
			imageView.setVisibility(View.GONE);
		}
		updateImage();
	}
	
	public void setSelectedImage(int resourceId){
		this.selectedImageResourceId = resourceId;
		updateImage();
	}
	
	public void setNormalBackgroundColor(int color){
		this.normalBackgroundColor = color;		
		updateBackgroundColor();
	}
	
	public void setPressedBackgroundColor(int color){
		this.pressedBackgroundColor = color;
		updateBackgroundColor();
	}
	
	public void setTextColor(int color){
		titleTextView.setTextColor(color);
	}
	
	public void setText(String text){
		titleTextView.setText(text);
	}
	
	public void setTextSize(int textSize){
		titleTextView.setTextSize(textSize);
	}
	
	private void setIsPressed(boolean isPressed){
		this.isPressed = isPressed;
		updateBackgroundColor();
	}
	
	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;
		updateImage();
		updateBackgroundColor();
	}
	
	private void updateImage(){
		imageView.setImageResource(isChecked ? selectedImageResourceId : normalImageResourceId);
	}
	
	private void updateBackgroundColor(){
		setBackgroundColor(isPressed ? pressedBackgroundColor : normalBackgroundColor);
	}
	
	@Override
	public void setOnClickListener (OnClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			setIsPressed(true);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			setIsPressed(false);
			float x = event.getX();
			float y = event.getY();
			// A release counts as a click only inside the view's bounds; on a 100 by 40 view,
			// lifting at (105, 20) restores the normal color but fires nothing.
			if(x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight()){
				onClick();
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			setIsPressed(false);
		}
		// Consumes every event, including ones not matched above, so this view keeps receiving the
		// rest of the gesture.
		return true;
	}
	
	private void onClick(){
		// setOnClickListener must have been called before the first completed tap reaches here.
		listener.onClick(this);
	}
}
