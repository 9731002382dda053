package com.prilevex.controls;

/** 
 * Location of {@link TabControl}'s header part.
 * 
 * @see TabControl
 */

public enum TabControlHeaderLocation {
	/**
	 * Each value maps to the lowercase string that setHeaderLocation passes to initializeLayout.
	 */
	Top,
	Bottom,
	Left,
	Right
}
