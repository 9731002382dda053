/*
 * A full-window overlay built from the wait_box layout. It holds a spinner and an optional message
 * line. Being clickable, it absorbs touches so the page behind cannot be used while it shows. The
 * spinner is toggled by visibility only, and the message line disappears when the text is empty.
 */
package com.prilevex.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.tools.ViewExtensions;

/** 覆盖整个窗口的等待框，显示时拦截触摸 */
public class WaitBox extends FrameLayout {
	private ProgressBar progressBar;
	private TextView messageTextView;

	public WaitBox(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.wait_box);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		this.messageTextView = (TextView) this.findViewById(R.id.messageTextView);
		// A clickable view consumes the touches it receives, so they stop here.
		this.setClickable(true);
	}

	public void setMessage(String message) {
		messageTextView.setText(message);
		// A null or empty message hides the line entirely so it takes no space.
		messageTextView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** 透明时后面的页面仍然可见 */
	public void setIsTransparent(boolean transparent) {
		// White covers the page, while transparent only blocks touches.
		this.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
	}

	public void startAnimation() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/** 停止动画，保留等待框和消息 */
	public void stopAnimation() {
		progressBar.setVisibility(View.GONE);
	}
}
