package com.prilevex.itemsbox;

/**
 * Base class for the record object of the datasource
 *
 */
class DataSource{
	/**
	 * Parent section which this section or item belongs to
	 */
	public DataSection parentSection;
}
