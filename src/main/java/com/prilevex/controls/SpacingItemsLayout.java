/*
 * Lays out children left to right in a single row with a fixed gap, using its own measure and
 * layout in place of the LinearLayout behaviour. Its width is the sum of the child widths plus the
 * gaps, and its height is the tallest child, both limited by the parent's spec. setSpacing
 * requests a new layout so a changed gap takes effect.
 */
package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SpacingItemsLayout extends LinearLayout
{
	private int spacing;

	public SpacingItemsLayout(Context context)
	{
		super(context);
	}

	public SpacingItemsLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setSpacing(int spacing)
	{
		this.spacing = spacing;
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = 0;
		int height = 0;
		for(int i = 0; i <= getChildCount() - 1; i++)
		{
			View view = getChildAt(i);
	         // Passing 0 as both parent specs means UNSPECIFIED mode: children with fixed sizes
	         // keep them, and others are measured with no parent limit.
	         measureChildWithMargins(view, 0, 0, 0, 0);
			width += view.getMeasuredWidth();
			if (height < view.getMeasuredHeight())
				height = view.getMeasuredHeight();
		}
		// Gaps fall only between children: widths 50, 60 and 70 with spacing 10 give 180 + 20 =
		// 200.
		if (getChildCount() > 1)
			width += (getChildCount() - 1) * spacing;
		
        setMeasuredDimension(getMeasureDimension(width,
                getLayoutParams().width, widthMeasureSpec),
        		getMeasureDimension(height, getLayoutParams().height,
        				heightMeasureSpec));
	}
	
	private int getMeasureDimension(int desiredSize, int sizeSpec,
            int measureSpec) {
		// Merges the parent spec with this view's own layout size. A fixed 120 becomes EXACTLY
		// 120, while WRAP_CONTENT under AT_MOST 300 lets a desired 200 through.
		measureSpec = getChildMeasureSpec(measureSpec, 0, sizeSpec);

        // Respect requested dimensions.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int measureDim;
        
        if (specMode == MeasureSpec.EXACTLY) {
            // Engulf parent
            measureDim = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...; child's choice
            measureDim = Math.min(specSize, desiredSize); 
        } else {
            // Be whatever you want; child's choice
            measureDim = desiredSize;
        }
        return measureDim;
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int x = 0;
		for(int i = 0; i <= getChildCount() - 1; i++)
		{
			View view = getChildAt(i);
			// Placed from this view's top-left corner, with no padding or margins applied.
			view.layout(x, 0, x + view.getMeasuredWidth(), view.getMeasuredHeight());
			// With widths 50 and 60 and spacing 10, the second child starts at x 60.
			x += view.getMeasuredWidth() + spacing;
		}
	}
}
