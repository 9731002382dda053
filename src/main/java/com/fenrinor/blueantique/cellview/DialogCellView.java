/*
 * Presents four tappable LinearLayouts from the dialog_item layout and turns a tap on any of them
 * into a numeric code for a single ShareListener. The listener is set with setListener and can be
 * replaced at any time. Taps made while it is null are ignored.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;

/**
 * 对话框内容栏目
 */

public class DialogCellView extends FrameLayout implements View.OnClickListener {
	private LinearLayout xinlangLinearLayout;
	private LinearLayout qqZoneLinearLayout;
	private LinearLayout qqLinearLayout;
	private LinearLayout wxLinearLayout;
	/**
	 * Only one listener is held; each setListener call overwrites the previous one.
	 */
	private ShareListener _listener;

	public void setListener(ShareListener dialogListener){
		_listener = dialogListener;
	}

	public DialogCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.dialog_item);
		init();
	}

	private void init(){
		xinlangLinearLayout  = findViewById(R.id.xinlangLinearLayout);
		qqZoneLinearLayout = findViewById(R.id.qqZoneLinearLayout);
		qqLinearLayout = findViewById(R.id.qqLinearLayout);
		wxLinearLayout = findViewById(R.id.wxLinearLayout);
		wxLinearLayout.setOnClickListener(this);
		xinlangLinearLayout.setOnClickListener(this);
		qqZoneLinearLayout.setOnClickListener(this);
		qqLinearLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Codes are fixed by layout id: xinlangLinearLayout gives 1, qqZoneLinearLayout 2,
		// qqLinearLayout 3 and wxLinearLayout 4. Receivers must switch on these same numbers.
		switch (view.getId()) {
			case R.id.xinlangLinearLayout:
				if (_listener != null) {
					_listener.onShareClick(1);
				}
				break;
			case R.id.qqZoneLinearLayout:
				if (_listener != null) {
					_listener.onShareClick(2);
				}
				break;
			case R.id.qqLinearLayout:
				if (_listener != null) {
					_listener.onShareClick(3);
				}
				break;
			case R.id.wxLinearLayout:
				if (_listener != null) {
					_listener.onShareClick(4);
				}
				break;
		}
	}

	public interface ShareListener {
		void onShareClick(final int shareType);
	}
}
