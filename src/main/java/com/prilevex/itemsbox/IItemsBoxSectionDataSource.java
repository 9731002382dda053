package com.prilevex.itemsbox;

import java.util.List;

/**
 * Data source of section object
 *
 */
public interface IItemsBoxSectionDataSource {
	/**
	 * Header object
	 */
	public Object getHeader();
	
	/**
	 * Footer object
	 */
	public Object getFooter();
	
	/**
	 * Readonly list of the items of a section
	 * If it is the top section of itemsbox, the objects should be 
	 * derived from IItemsBoxSectionDataSource, otherwise, the objects
	 * could be their own types
	 */
	public List<?> getItems();
}
