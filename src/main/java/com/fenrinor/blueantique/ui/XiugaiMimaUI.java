/*
 * A password-change form with fields for the old password, the new password and its confirmation;
 * each getter returns the current text as typed, with no checks here.
 */
package com.fenrinor.blueantique.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;

public class XiugaiMimaUI extends FrameLayout {

	private EditText yuanMimaEditText;
	private EditText xinMimaEditText;
	private EditText querenXinMimaEditText;

	public XiugaiMimaUI(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		// The layout must be inflated before the `findViewById` calls below, or they find no
		// fields.
		ViewExtensions.loadLayout(this, R.layout.ui_xiugai_mima);

		yuanMimaEditText = (EditText) findViewById(R.id.yuanMimaEditText);
		xinMimaEditText = (EditText) findViewById(R.id.xinMimaEditText);
		querenXinMimaEditText = (EditText) findViewById(R.id.querenXinMimaEditText);
	}

	public String getYuanMima() {
		return yuanMimaEditText.getText().toString();
	}

	public String getXinMima() {
		return xinMimaEditText.getText().toString();
	}

	public String getQuerenXinMima() {
		return querenXinMimaEditText.getText().toString();
	}
}
