/*
 * Row view for plain-text items: it inflates the list_box_cell layout once and, on bind, casts the
 * data to String and shows it in the layout's textView, so non-String data throws
 * ClassCastException.
 */
package com.prilevex.controls;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;

public class ListBoxTextCell extends FrameLayout implements IView {

	// viewmodel
	private String vm;

	// 显示文本的Label
	private TextView textView;

	public ListBoxTextCell(Context context) {
		super(context);
		this.initialize();
	}

	private void initialize() {
		ViewExtensions.loadLayout(this, R.layout.list_box_cell);
		this.textView = (TextView) this.findViewById(R.id.textView);
	}

	@Override
	public void bind(Object data) {
		this.vm = (String) data;
		this.textView.setText(vm);
	}
}
