/*
 * Lays out visible children left to right and wraps to a new row when the next child would pass
 * the width saved during measure. onMeasure and onLayout walk the children with the same wrapping
 * rule, so onLayout relies on the width and child sizes from the preceding onMeasure. The height
 * is the sum of the row heights, and each row is as tall as its tallest child.
 */
package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
	/**
	 * Width from the last onMeasure; onLayout wraps against this rather than r - l.
	 */
	private int width;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		width = widthSize;

		int incrementWidth = 0;
		int incrementHeight = 0;
		int maxHeightOfRow = 0;

		for(int i = 0; i <= this.getChildCount() - 1; i++) {
			View child = getChildAt(i);
			if(child.getVisibility() != VISIBLE) {
				continue;
			}

			// Each child is capped at the container width but may take any height.
			int widthSpec = getChildMeasureSpec(MeasureSpec.AT_MOST | widthSize, 0, child.getLayoutParams().width);
			int heightSpec = getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, child.getLayoutParams().height);
			child.measure(widthSpec, heightSpec);

			// Example: width 300 with children 120, 120 and 100; the third makes 340 > 300, so it
			// starts a new row.
			if(incrementWidth + child.getMeasuredWidth() > width) {
				incrementHeight += maxHeightOfRow;
				incrementWidth = 0;
				maxHeightOfRow = 0;
			}

			incrementWidth += child.getMeasuredWidth();

			if(maxHeightOfRow < child.getMeasuredHeight()) {
				maxHeightOfRow = child.getMeasuredHeight();
			}
		}

		int height;

		if(heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if(heightMode == MeasureSpec.AT_MOST) {
			// AT_MOST clamps the content height, while EXACTLY ignores it entirely.
			height = Math.min(incrementHeight + maxHeightOfRow, heightSize);
		} else {
			height = incrementHeight + maxHeightOfRow;
		}

		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int incrementWidth = 0;
		int incrementHeight = 0;
		int maxHeightOfRow = 0;

		for(int i = 0; i <= this.getChildCount() - 1; i++) {
			View child = getChildAt(i);
			if(child.getVisibility() != VISIBLE) {
				continue;
			}

			// This must match the wrap test in onMeasure, or placed rows would not fit the
			// measured height.
			if(incrementWidth + child.getMeasuredWidth() > width) {
				incrementHeight += maxHeightOfRow;
				incrementWidth = 0;
				maxHeightOfRow = 0;
			}

			child.layout(incrementWidth, incrementHeight, incrementWidth + child.getMeasuredWidth(),
					incrementHeight + child.getMeasuredHeight());

			incrementWidth += child.getMeasuredWidth();
			if(maxHeightOfRow < child.getMeasuredHeight()) {
				maxHeightOfRow = child.getMeasuredHeight();
			}
		}
	}
}
