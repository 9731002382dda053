package com.fenrinor.blueantique.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports the soft keyboard from its own height: with adjustResize the layout
 * shrinks by the keyboard's height when it shows and grows back when it hides.
 */
public class KeyboardLayout extends LinearLayout {
	public interface Listener {
		void onKeyboardShow();
		void onKeyboardHide();
	}

	private Listener listener;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A change of more than a quarter of the height is taken for the keyboard.
		if (listener == null || oldh == 0 || Math.abs(h - oldh) < Math.max(h, oldh) / 4)
			return;
		if (h < oldh)
			listener.onKeyboardShow();
		else
			listener.onKeyboardHide();
	}
}
