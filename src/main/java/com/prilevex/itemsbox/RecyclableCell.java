/*
 * Pairs one reusable ItemsBoxCell with the LayoutItem it currently shows, plus flags for in-use
 * and stale measurement. The cell is created once in the constructor, and bindItem repoints it at
 * a new item by pushing that item's data and layer into the cell.
 */
package com.prilevex.itemsbox;

import com.prilevex.controls.TextSectionCell;

/**
 * 发生复用的单元格
 */
class RecyclableCell {
	
	/**
	 * 该单元格当前绑定的条目
	 */
	public LayoutItem item;
	
	/**
	 * 当前该单元格的使用状态
	 * true：使用中；
	 * false：没有使用。
	 */
	public boolean isIsUse;
	
	/**
	 * 当前单元格的测量值是否已失效
	 */
	public boolean isMeasureInvalidated;
	
	/**
	 * 该单元格所承载条目的类型
	 */
	public int cellType;
	/**
	 * The data type this cell was created for; the constructor checks it together with cellType.
	 */
	public Class<?> dataSourceType;
	
	public int layerIndex;
	
	/**
	 * items box中用于重复使用的单元格
	 */
	public ItemsBoxCell cell;
	
	
	public RecyclableCell(ItemsBox owningItemsBox, Class<?> dataSourceType, int cellType){
		this.dataSourceType = dataSourceType;
		this.cellType = cellType;
		// The view is built from the owning ItemsBox's context, so one cell belongs to one box.
		this.cell = new ItemsBoxCell(owningItemsBox.getContext());
		// A nonzero cellType with String data switches string rendering to TextSectionCell.
		// Because of short-circuiting, dataSourceType may be null only when cellType is 0.
		if(cellType != 0 && dataSourceType.equals(String.class)){
			this.cell.setStringViewClass(TextSectionCell.class);
		}
	}
	
	
	/**
	 * 设置单元格内容
	 */
	public void bindItem(LayoutItem item){
		// Only the cell side of the link is set here; the item's cell field is left as it is.
		this.item = item;
		
		this.cell.setContent(item.data);
		this.cell.setLayerIndex(item.layerIndex);
	} //End bindItem
	
	
} //End Class
