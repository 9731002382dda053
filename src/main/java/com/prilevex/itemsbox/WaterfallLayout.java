/*
 * Lays items out in columnCount equal-width columns, placing each next item under whichever column
 * is currently shortest. Column bottoms are kept in the heights array. clearLayout allocates that
 * array and must run before provideItemMetrics, which resets each column to originY and then fills
 * it item by item. Cell width is forced to the column width, and the method returns the lowest
 * bottom edge.
 */
package com.prilevex.itemsbox;

import android.content.Context;

import java.util.ArrayList;

/**
 * 一个布局物件，它将其條目从顶部至底部作堆疊排列，但会将各個項目平均放在多個欄中，而非全部只放在一個欄中
 */
public class WaterfallLayout extends VirtualizingLayout {
	
	
	/**
	 * 初始化布局
	 * @param context 上下文
	 */
	public WaterfallLayout(Context context) {
		super(context);
	}
	
	
	/**
	 * 列的数量
	 */
	private int columnCount = 3;
	public int getColumnCount() {
		return columnCount;
	}
	public void setColumnCount(int value) {
		// Changing the count invalidates the layout, because both the column width and the size of
		// heights depend on it.
		this.columnCount = value;
		invalidateLayout();
	} //End setColumnCount
	
	
	/**
	 * 计算列宽
	 * @param layoutWidth 布局宽
	 * @return 列宽
	 */
	private int getColumnWidth(int layoutWidth){
		// Spacing is needed only between columns. Example: width 1000, 3 columns, spacing 10 gives
		// (1000 - 20) / 3 = 326.67, truncated to 326.
		return (int)((layoutWidth - (columnCount - 1) * getCellSpacing()) / (double)columnCount);
	} //End getColumnWidth
	
	
	@Override
	protected boolean isCellPositionAscending(){
		// Because items alternate between columns, a later index can sit higher than an earlier
		// one, so tops do not rise with index.
		return false;
	}
	
	
	/**
	 * 单元格尺寸精确（0x40000000 即 MeasureSpec.EXACTLY）
	 */
	@Override
	protected int getMaximumCellSize(int containerSize){
		return 0x40000000 | getColumnWidth(containerSize);
	} //End getMaximumCellSize
	
	
	/**
	 * 为项目集合配置位置
	 */
	@Override
	protected int provideItemMetrics(SectionLayerStyle layer,
			ArrayList<LayoutItem> items, 
			int firstIndexInDomain,
			int lastIndexInDomain, 
			int originY, 
			int layoutWidth){

		// The side paddings are removed first. getMaximumCellSize, by contrast, receives the
		// container size as it is passed in.
		int columnWidth = getColumnWidth(layoutWidth - layer.getLeftPadding() - layer.getRightPadding());

		int result = originY;

		//初始化，各列高度为起始位置
		for(int i = 0; i <= columnCount - 1; i++){
			// This indexes up to columnCount - 1, so heights must already have been allocated by
			// clearLayout for the current count.
			heights[i] = originY;
		}

		for(int i = firstIndexInDomain; i <= lastIndexInDomain; i++){
			LayoutItem item = items.get(i);
			// Greedy placement: each item goes to the column with the smallest bottom, which keeps
			// the columns roughly level.
			int col = findShortestColumnIndex(heights);

			// The item is centred in its column. Example: padding 0, column 1, column width 326,
			// spacing 10, item width 300 gives left = 326 + 10 + 13 = 349.
			item.left = layer.getLeftPadding() + col * columnWidth + col * getCellSpacing() + (columnWidth - item.width) / 2;
			// Spacing is added above every item, including the first one in each column, so the
			// tops start at originY + spacing.
			item.top = heights[col] + getCellSpacing();
			heights[col] += getCellSpacing() + item.height;

			//记录总的高度
			if(result < item.top + item.height) result = item.top + item.height;
		} //End For

		return result;
	} //End provideItemMetrics
	
	
	/**
	 * Bottom edge of each column, indexed by column; it persists between calls until clearLayout
	 * replaces it.
	 */
	private Integer[] heights;
	
	@Override
	protected void clearLayout(){
		heights = new Integer[columnCount];
		for(int i = 0; i <= columnCount - 1; i++){
			heights[i] = 0;
		}
	} //End clearLayout


	/**
	 * 找出最短列的id
	 * @param heights 高度数组
	 * @return 最短列的id
	 */
	private int findShortestColumnIndex(Integer[] heights){
		// The comparison is strict, so ties go to the lowest index. For example, heights 120, 80,
		// 80 choose column 1.
		int target = 0;
		for(int i = 1; i <= heights.length - 1; i++){
			if(heights[i] < heights[target]){
				target = i;
			}
		} //End For

		return target;
	} //End findShortestColumnIndex

	
} //End Class
