package com.prilevex.itemsbox;

/**
 * Datasource object of a item view
 *
 */
class DataItem extends DataSource{
	/**
	 * Indicate whether this item is hidden for collapsing mode section
	 */
	public boolean isHidden;
	
	/**
	 * The layout item corresponding to this data object during layout phase
	 */
	public LayoutItem layoutItem;
}
