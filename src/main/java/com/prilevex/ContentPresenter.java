/*
 * A FrameLayout that shows one content object through a single child view and binds the content to
 * it. setContent keeps the existing child when the new content has the same class as the last one
 * and is not itself a View. Otherwise it clears the children, builds a new view and adds it. A
 * View content is used directly, and a String gets stringViewClass when that is set. Anything else
 * gets the class that ViewClassMapper picks. BindingManager then binds the content to the first
 * child.
 */
package com.prilevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilevex.model.BindingManager;
import com.prilevex.model.ViewClassMapper;
import com.prilevex.tools.ViewExtensions;

public class ContentPresenter extends FrameLayout implements IContentControl {
	private Object content;
	private Class<?> previousDataType;
	private boolean centerContent;
	private Class<?> stringViewClass;
	
	public ContentPresenter(Context context) {
		super(context);
	}
	public ContentPresenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCenterContent(boolean centerContent) {
		this.centerContent = centerContent;
	}
	
	public void setStringViewClass(Class<?> stringViewClass) {
		// Clears the cached view only when switching between set and unset, since that changes how
		// String content is rendered.
		if((this.stringViewClass == null) != (stringViewClass == null)) {
			previousDataType = null;
			removeAllViews();
		}
		this.stringViewClass = stringViewClass;
	}
	
	@Override
	public Object getContent() {
		return content;
	}
	@Override
	public void setContent(Object content) {
		this.content = content;
		
		// Null content removes the view and forgets the previous type, so the next non-null
		// content always builds a new view.
		if(content == null) {
			previousDataType = null;
			removeAllViews();
		}
		else {
			// E.g. two successive String contents reuse the first view and are only rebound, while
			// a String followed by an Integer rebuilds it.
			if(previousDataType == null || previousDataType.equals(content.getClass()) == false || content instanceof View) {
				removeAllViews();
				
				View view = createView(content);
				// A View passed as content may already have a parent; it is detached first because
				// addView rejects a child that still has one.
				if(view.getParent() instanceof ViewGroup) {
					((ViewGroup)view.getParent()).removeView(view);
				}
				
				addView(view);

				// FrameLayout.addView gives the child FrameLayout layout params, so this cast
				// holds.
				if(centerContent) {
					FrameLayout.LayoutParams centerParams = (LayoutParams) view.getLayoutParams();
					centerParams.gravity = Gravity.CENTER;
					view.setLayoutParams(centerParams);
				}
			}

			previousDataType = content.getClass();
			// Runs on every call, including when the view is reused, so the child always shows the
			// latest content.
			BindingManager.getInstance().bind(getChildAt(0), content);
		}
	}
	
	/**
	 * Null when there is no child.
	 */
	public View getView() {
		return getChildCount() == 1 ? getChildAt(0) : null;
	}
	
	private View createView(Object content) {
		View view;
		
		if(content instanceof View) {
			view = (View)content;		
		} 
		else if(stringViewClass != null && content instanceof String) {
			view = ViewExtensions.createView(stringViewClass, getContext());
		}
		else {
			Class<?> viewClass = ViewClassMapper.getViewClass(content);
			view = ViewExtensions.createView(viewClass, getContext());
		}
		
		return view;
	}
}
