package com.prilevex.controls;

/**
 * ImageButton implements this by swapping between its two drawables.
 */
public interface ISelectable {
	// select this control
	void select();
	
	// deselect this control
	void deselect();
}
