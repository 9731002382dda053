/*
 * Lays out items in a grid of columnCount equal-width columns. Each item is centered in its
 * column, and every cell in a row gets the height of the row's tallest item, or rowHeight when
 * that is set. Both setters call invalidateLayout after changing their field.
 */
package com.prilevex.itemsbox;

import android.content.Context;

import java.util.ArrayList;

public class GridLayout extends VirtualizingLayout {

	public GridLayout(Context context) {
		super(context);
	}
	
	
	/**
	 * Number of the grid columns
	 */
	public int getColumnCount(){
		return columnCount;
	}
	
	public void setColumnCount(int value){
		columnCount = value;
		invalidateLayout();
	}
	
	
	/**
	 * Height of the rows
	 */
	public int getRowHeight(){
		return rowHeight;
	}
	
	public void setRowHeight(int value){
		rowHeight = value;
		invalidateLayout();
	}
	
	
	private int getColumnWidth(int width){
		// Spacing falls only between columns: width 300, 3 columns and spacing 6 give (300 - 12) /
		// 3 = 96.
		return (int) ((double)(width - (columnCount - 1) * getCellSpacing()) / columnCount);
	}

	@Override
	protected boolean isCellFixedSize(){
		return rowHeight > 0;
	}
	
	@Override
	protected int getFixedCellHeight(){
		return rowHeight;
	}
	
	@Override
	protected int getMaximumCellSize(int width) {
		return getColumnWidth(width) | MeasureSpec.EXACTLY;
	}


	@Override
	protected int provideItemMetrics(SectionLayerStyle style,
			ArrayList<LayoutItem> items, int startItemIndex, int endItemIndex,
			int startTop, int startLeft) {
		int column = 0;
		int layoutColumnTop = 0;
		int top = startTop;
		int height = startTop;
		for(int i = startItemIndex; i <= endItemIndex; i++){
			LayoutItem view = items.get(i);
			if(rowHeight > 0){
				view.height = rowHeight;
			}
			
			// The available width is startLeft minus both paddings. The item is shifted right by
			// half of the column width it does not fill.
			int layoutColumnWidth = getColumnWidth(startLeft - style.getLeftPadding() - style.getRightPadding());
			int left = style.getLeftPadding() + column * layoutColumnWidth + 
					column * getCellSpacing() + (layoutColumnWidth - view.width) / 2;
			
			view.left = left;
			view.top = top + getCellSpacing();
			
			view.layoutTop = top;
			view.layoutHeight = view.height + getCellSpacing();
			if(layoutColumnTop < view.height) layoutColumnTop = view.height;
			
			column++;
			
			// A row closes when columnCount cells are placed or the items run out, so a short last
			// row is handled as well.
			if(column == columnCount || i == endItemIndex){
				// Give every cell of the finished row the height of its tallest cell
				for(int j = i; j >= i - column + 1; j--){
					items.get(j).height = layoutColumnTop;
					items.get(j).layoutHeight = layoutColumnTop + getCellSpacing();
				}
				
				// No spacing is added after the final row.
				top += layoutColumnTop + (i == endItemIndex ? 0 : getCellSpacing());
				
				layoutColumnTop = 0;
				column = 0;
			}
			
			if(height < view.top + view.height) height = view.top + view.height;
		}
		
		return height;
	}

	@Override
	protected void clearLayout() {
		
	}

	
	private int columnCount = 3;
	private int rowHeight;
}
