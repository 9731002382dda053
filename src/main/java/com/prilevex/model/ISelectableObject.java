/*
 * Contract for objects that expose and change a selected flag.
 */
package com.prilevex.model;

public interface ISelectableObject
{
	boolean isSelected();

	void setSelected(boolean isSelected);
}
