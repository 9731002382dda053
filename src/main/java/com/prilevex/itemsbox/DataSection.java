package com.prilevex.itemsbox;

import java.util.ArrayList;

/**
 * Datasource object of a section view
 *
 */
class DataSection extends DataSource{
	/**
	 * Indicate whether this section is a top layer one
	 */
	public boolean isTopLayer;
	
	/**
	 * Indicate whether this section is hidden for collapsing mode section
	 */
	public boolean isHidden;
	
	/**
	 * Indicate whether this section is collapsed
	 */
	public boolean isCollapsed;
	
	/**
	 * Data object of the items
	 */
	public ArrayList<DataSource> items = new ArrayList<DataSource>();
	
	/**
	 * Parent section which this section belongs to
	 */
	public DataSection parentSection;
	
	/**
	 * Layout item of the header element
	 */
	public LayoutItem header;
	
	/**
	 * Layout item of the footer element
	 */
	public LayoutItem footer;
	
	/**
	 * Calculated height of the sub content of this section
	 */
	public int contentHeight;
	
	/**
	 * Data object of this section
	 */
	public IItemsBoxSectionDataSource data;
}
