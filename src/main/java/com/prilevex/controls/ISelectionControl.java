package com.prilevex.controls;

/**
 * Index-based selection; no range is checked at this level.
 */
public interface ISelectionControl {
	// get index of selected item
	public int getSelectedIndex();
	
	// set selected item index
	public void setSelectedIndex(int index);
}
