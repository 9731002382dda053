/*
 * Pagination footer inflated from the bottom refresh indicator layout, implementing
 * IPaginationView. setWaiting swaps a text label for an indeterminate spinner, and the pressed
 * state tints the container.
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

public class DefaultPagintionView extends FrameLayout implements
		IPaginationView {
	private View container;
	private TextView textView;
	private ProgressBar progressBar;

	public DefaultPagintionView(Context context) {
		super(context);

		ViewExtensions.loadLayout(this, R.layout.bottom_refresh_indicator);

		container = findViewById(R.id.container);
		textView = (TextView)findViewById(R.id.textView);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		setWaiting(false);
	}

	@Override
	public void setWaiting(boolean isWaiting) {
		// INVISIBLE rather than GONE keeps both children's space, so the footer keeps its size
		// when toggled.
		if (isWaiting) {
			textView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);
		} else {
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false);
		}
	}

	@Override
	public void setPressed(boolean isPressed) {
		// Only the container background follows the pressed state: light grey when pressed,
		// transparent otherwise.
		container.setBackgroundColor(isPressed ? Color.LTGRAY : Color.TRANSPARENT);
	}
}
