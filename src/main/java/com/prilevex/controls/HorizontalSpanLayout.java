/*
 * Lays its children out in one row of equal-width cells. The measured width is split by the child
 * count, and each visible child is measured at exactly that width and placed in the next cell. The
 * row's height follows the tallest visible child unless the parent fixes it. onLayout reuses the
 * width stored by onMeasure, so layout depends on a prior measure.
 */
package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalSpanLayout extends ViewGroup {

    private int width;

    public HorizontalSpanLayout(Context context) {
        super(context);
    }

    public HorizontalSpanLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //region  calculate this view viewGroup's height & each children's dimension
        // 1.1 calculate this view viewGroup's height
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        this.width = widthSize;

        // 1.2 calculate each children's dimension
        int childHeight = 0;
        // Every child counts in the divisor, hidden ones included, and any remainder is dropped.
        // For example, 300 pixels over three children, one of them GONE, gives 100-pixel cells
        // with the last 100 pixels left empty.
        int childWidth = this.getChildCount() == 0 ? 0 : widthSize / this.getChildCount();

        for (int i = 0; i <= this.getChildCount() - 1; i++) {
            View child = this.getChildAt(i);

            if (child.getVisibility() == View.VISIBLE) {
                // OR-ing EXACTLY with the width builds an exact width spec; a height spec of 0 is
                // UNSPECIFIED, so each child picks its own height.
                child.measure(MeasureSpec.EXACTLY | childWidth, 0);

                int height = child.getMeasuredHeight();
                if (childHeight < height)
                    childHeight = height;
            }
        }
        //endregion

        //region measure
        // 2.1 height
        int finalHeight = 0;
        // EXACTLY takes the parent's height, AT_MOST caps the tallest child at it, and UNSPECIFIED
        // uses the tallest child as is.
        if (heightMode == MeasureSpec.EXACTLY)
            finalHeight = heightSize;
        else if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = childHeight;
            finalHeight = Math.min(finalHeight, heightSize);
        } else
            finalHeight = childHeight;

        // 2.2 width
        int finalWidth = widthSize;
        //endregion

        // call setMeasuredDimension
        this.setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int lastLeft = 0;
        int lastHeight = 0;

        int childWidth = this.getChildCount() == 0 ? 0 : this.width / this.getChildCount();

        for (int i = 0; i <= this.getChildCount() - 1; i++) {
            View child = this.getChildAt(i);

            if (child.getVisibility() == View.VISIBLE) {
                // Children sit at the top edge in local coordinates; only visible children advance
                // the left offset.
                child.layout(lastLeft, 0, lastLeft + child.getMeasuredWidth(), child.getMeasuredHeight());

                lastLeft += childWidth;

                // calculate height
                int height = child.getMeasuredHeight();
                if (lastHeight < height)
                    lastHeight = height;
            }
        }
    }
}
