/*
 * Lays pages side by side in a horizontal LinearLayout and scrolls by changing the first page's
 * left margin, which shifts every later page with it. createPageContainer must run first, because
 * the other methods use the container it stores. dragComplete does nothing.
 */
package com.prilevex.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PageScrollViewSlideLayout extends PageScrollViewLayout
{
    private LinearLayout container;    
    
    @Override
    public void perfformInitialLayout(int pageWidth, int pageHeight)
    {
        // Gives each child exactly one page of width and height, so the row is page count times
        // width wide.
        for(int i = 0; i <= container.getChildCount() - 1; i++)
        {
            View view = container.getChildAt(i);
            LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams)view
                .getLayoutParams();
            vp.width = pageWidth;
            vp.height = pageHeight;
            container.updateViewLayout(view, vp);
        }
    }
    
    @Override
    public void setOffset(int offset, boolean isCurrency)
    {
        // For example, offset -800 with width 400 moves the first page 800 pixels left so the
        // third page shows. There must be at least one child, which PageScrollView checks before
        // calling.
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams)container.getChildAt(0).getLayoutParams();
        ml.leftMargin = offset;
        container.getChildAt(0).setLayoutParams(ml);
    }
    
    @Override
    public ViewGroup createPageContainer(Context context)
    {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        return container;
    }

    @Override
    public void dragComplete()
    {
    }
}
