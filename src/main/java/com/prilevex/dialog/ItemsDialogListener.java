/*
 * Callbacks for list dialogs and dropdown menus: the chosen item, or nothing selected.
 */
package com.prilevex.dialog;

public interface ItemsDialogListener {
	public void onItemSelected(Object data);
	public void onNothingSelected();
}
