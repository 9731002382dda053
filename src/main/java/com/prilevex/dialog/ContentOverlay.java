/*
 * Shows content on a full-screen, title-less Dialog. A View is used as is, while any other object,
 * strings included, is wrapped in a ContentPresenter. The content is placed in a translucent black
 * FrameLayout at the configured size and gravity. The window is stretched to fill its parent and
 * given a transparent background, so the FrameLayout provides the only shading. Dismissal reports
 * onCancelled at most once and then advances DialogQueue.
 */
package com.prilevex.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prilevex.AppContext;
import com.prilevex.ContentPresenter;

class ContentOverlay implements IDialog {
	/**
	 * Defaults are WRAP_CONTENT; callers may pass exact pixel sizes or other LayoutParams
	 * constants.
	 */
	private int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int gravity;
	
	private Object content;  // required, View or object
	private ContentDialogListener listener;  // optional
	private Dialog dialog;
	private View view;
	private boolean isShown;
	
	public void setContentWidth(int contentWidth) {
		this.contentWidth = contentWidth;
	}
	
	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}
	
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setListener(ContentDialogListener listener) {
		this.listener = listener;
	}
	
	public void setContent(Object content) {
		this.content = content;
	}
	
	private void createDialog() {
		dialog = new Dialog(AppContext.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (content instanceof View) {
			view = (View)content;
		} else { // content is an object
			ContentPresenter cp = new ContentPresenter(AppContext.getContext());
			cp.setContent(content);
			view = cp;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancelled();
					// Clearing the listener means a second dismissal cannot report again.
					listener = null;
				}
				DialogQueue.getInstance().removeDialog();
			}
		});
		FrameLayout overlay = new FrameLayout(AppContext.getContext());
		// An alpha of 100 out of 255 gives a partly see-through black backdrop around the content.
		overlay.setBackgroundColor(Color.argb(100, 0, 0, 0));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
		params.gravity = gravity;
		overlay.addView(view, params);
		dialog.setContentView(overlay);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		// A transparent window background leaves the FrameLayout's tint as the only shading.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
	
	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public void show() {
		createDialog();
        dialog.show();
        isShown = true;
	}

	@Override
	public void close() {
		dialog.dismiss();
	}

	@Override
	public View getView() {
		// The content view is returned so DialogQueue.getTopDialogView can expose it while this
		// overlay is at the head.
		return view;
	}

}
