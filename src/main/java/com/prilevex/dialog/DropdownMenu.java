/*
 * Adapts DropdownMenuDialog to IDialog so a dropdown menu can take part in DialogQueue. Settings
 * are stored until show() builds a new DropdownMenuDialog and attaches it to the activity content.
 * DialogQueue ignores a DropdownMenu if any dialog is already queued.
 */
package com.prilevex.dialog;

import android.view.View;

import com.prilevex.AppContext;

import java.util.ArrayList;

class DropdownMenu implements IDialog {
	private View anchorView;
	private ArrayList<?> items;
	private ItemsDialogListener listener;
	private Object selectedItem; // scrolled to when shown
	private boolean isShown;
	private DropdownMenuDialog dialog;
	
	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}
	
	public void setItems(ArrayList<?> items) {
		this.items = items;
	}
	
	public void setListener(ItemsDialogListener listener) {
		this.listener = listener;
	}
	
	public void setSelectedItem(Object item) {
		this.selectedItem = item;
	}
	
	@Override
	public boolean isShown() {
        return isShown; 
	}

	@Override
	public void show() {
		dialog = new DropdownMenuDialog(AppContext.getContext());
		dialog.show(anchorView, items, selectedItem, listener);
		isShown = true;
	}
	
	@Override
	public void close() {
		dialog.dismiss();
	}

	@Override
	public View getView() {
		// Null until show() has run.
		return dialog;
	}
}
