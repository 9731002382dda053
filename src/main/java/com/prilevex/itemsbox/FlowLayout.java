/*
 * Lays out items left to right in rows and wraps to a new row when the next item would pass
 * startLeft; each row is as tall as its tallest item.
 */
package com.prilevex.itemsbox;

import android.content.Context;
import android.view.View.MeasureSpec;

import java.util.ArrayList;

/**
 * An implementation of layout engine which lays out each item one by one 
 * and the cell width is determined by the item
 *
 */
public class FlowLayout extends VirtualizingLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	@Override
	protected int getMaximumCellSize(int width) {
		// Combines the width with the AT_MOST flag into a measure spec, so each item picks its own
		// width up to that limit.
		return width | MeasureSpec.AT_MOST;
	}


	@Override
	protected int provideItemMetrics(SectionLayerStyle style,
			ArrayList<LayoutItem> items, int startItemIndex, int endItemIndex, 
			int startTop, int startLeft) {
		
		int left = style.getLeftPadding();
		int top = startTop;
		int heightOfCurrentRow = 0;
		int height = getContentHeight();  
		for(int i = startItemIndex; i <= endItemIndex; i++){
			LayoutItem view = items.get(i);
			int width = view.width;
			// With padding 10, spacing 5 and startLeft 100, widths 40, 40, 40 sit at 10 and 55;
			// the third wraps because 100 + 40 exceeds 100.
			if(left + width > startLeft){
				left = style.getLeftPadding();
				top += getCellSpacing() + heightOfCurrentRow;
				heightOfCurrentRow = 0;
			}
			
			view.left = left;
			view.top = top;

			left += width + getCellSpacing();
			if(heightOfCurrentRow < view.height) heightOfCurrentRow = view.height;
			if(height < view.top + view.height) height = view.top + view.height;
		}

		return height;
	}

	@Override
	protected void clearLayout() {
		
	}

}
