/*
 * Stacks items in one full-width column, growing downward. Each measure pass is told to fill the
 * container width exactly. provideItemMetrics then places the items in the given index range one
 * below another, separated by the cell spacing, and returns the lowest bottom edge. clearLayout
 * has nothing to reset because all placement state is held in locals.
 */
package com.prilevex.itemsbox;

import android.content.Context;

import java.util.ArrayList;

/**
 * 一个布局物件，它将其條目从顶部至底部作堆疊排列
 * 生长方向为向下生长
 */
public class StackLayout extends VirtualizingLayout {
	/**
	 * 初始化布局
	 * @param context 上下文
	 */
	public StackLayout(Context context) {
		super(context);
	}
	
	
	/**
	 * 内容水平拉伸，宽度与容器一致（0x40000000 即 MeasureSpec.EXACTLY）
	 */
	@Override
	protected int getMaximumCellSize(int containerSize){
		return 0x40000000 | containerSize;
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

		// Spacing is added before the first item only when the range starts below the top, so a
		// range at originY 0 starts flush.
		int nextTop = originY;
		int result = originY;

		//不在顶部时，先加一个单元格间距
		if(nextTop > 0) nextTop += getCellSpacing();

		// Example: originY 0, spacing 8, heights 50 and 30 give tops 0 and 58 and a result of 88.
		for(int i = firstIndexInDomain; i <= lastIndexInDomain; i++){
			LayoutItem item = items.get(i);

			item.left = layer.getLeftPadding(); //内容水平拉升，左侧与容器对齐

			//记录该项目的垂直位置
			item.top = nextTop;
			nextTop += item.height + getCellSpacing();

			//设置并跟踪总体区域
			if(result < item.top + item.height) result = item.top + item.height;
		} //End For

		// If firstIndexInDomain exceeds lastIndexInDomain, no item is placed and originY is
		// returned unchanged.
		return result;
	} //End provideItemMetrics
	
	
	@Override
	protected void clearLayout(){
		//因为其它变量都在方法栈上，无需特殊重置
	} //End clearLayout
	
}
