package com.prilevex.controls;

/** 
 * Used in {@link TabControl#setOnItemSelectedListener}. 
 * 
 * @see TabControl
*/

public interface TabControlOnItemSelectedListener {
	/**
	 * Called after content and header have switched, including on programmatic selection.
	 */
	public void onItemSelect(int index);
}
