package com.prilevex.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.AppContext;
import com.prilevex.R;
import com.prilevex.lib.L;
import com.prilevex.tools.ViewExtensions;

/**
 * Recording dialog content: it inflates a layout with a message, an mm:ss timer, a volume meter
 * slot and use and discard buttons, then shows itself through L.dialog. A click on either button
 * closes the owning DefaultRecordDialog, passing true for use and false otherwise, and then clears
 * the dialog link.
 */
public class RecordDialogOverlay extends FrameLayout implements View.OnClickListener {

	public DefaultRecordDialog dialog;
	private TextView messageTextView, tickTextView;
	private FrameLayout volumnMeterContainer;

	public RecordDialogOverlay(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		ViewExtensions.loadLayout(this, R.layout.record_dialog_overlay);

		messageTextView = (TextView) findViewById(R.id.messageTextView);
		tickTextView = (TextView) findViewById(R.id.tickTextView);
		volumnMeterContainer = (FrameLayout) findViewById(R.id.volumnMeterContainer);
		findViewById(R.id.useButton).setOnClickListener(this);
		findViewById(R.id.discardButton).setOnClickListener(this);
	}

	public void showOverlay(View volumnMeterView) {
		// The meter gets a fixed 200 by 200 box centred in its container.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
		params.gravity = Gravity.CENTER;
		volumnMeterContainer.addView(volumnMeterView, params);
		L.dialog.overlayContent(this, FrameLayout.LayoutParams.FILL_PARENT, 400,
				80, null);
	}

	public void closeOverlay() {
		L.dialog.closeDialog();
		// Removing the meter frees it from this parent, so the same view can be added to a new
		// overlay, since an Android view can have only one parent.
		volumnMeterContainer.removeAllViews();
	}

	public void setTimeInMilliseconds(int time) {
		// Integer division drops the milliseconds; for example, 125900 ms gives 125 s, which is
		// minute 2, second 5, shown as 02:05.
		int totalSecond = time / 1000;
		int minute = (int) Math.floor(totalSecond / 60f);
		int second = totalSecond - minute * 60;
		tickTextView.setText(String.format("%02d:%02d", minute, second));
	}

	public void setTimeExpired() {
		messageTextView.setText(AppContext
				.getString(R.string.recordingTimeExpired));
	}

	@Override
	public void onClick(View v) {
		// Any click that is not from useButton counts as discard.
		if (v.getId() == R.id.useButton) {
			dialog.close(true);
		} else {
			dialog.close(false);
		}
		dialog = null;
	}

}
