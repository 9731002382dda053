/*
 * Shows a list of items in an AlertDialog with an optional title and cancel button. The ListBox
 * and dialog are rebuilt on every show(). Tapping an item stores it and dismisses the dialog. The
 * dismiss listener then reports onItemSelected with that item, or onNothingSelected, and advances
 * DialogQueue.
 */
package com.prilevex.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.prilevex.AppContext;
import com.prilevex.controls.ListBox;

import java.util.ArrayList;

class ItemsDialog implements IDialog {
	private String title; // optional
	private ArrayList<?> items; // required
	private String negativeButtonText;
	private ItemsDialogListener listener; // optional
	private AlertDialog dialog;
	private ListBox listBox;
	private Object selectedData; // internal use
	private boolean isShown;
	
	public void setItems(ArrayList<?> items) {
		this.items = items;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setListener(ItemsDialogListener listener) {
		this.listener = listener;
	}
	
	public void setNegativeButtonText(String negativeButtonText) {
		this.negativeButtonText = negativeButtonText;
	}
	
	private void createAlertDialog() {
		listBox = new ListBox(AppContext.getContext());
		listBox.setBackgroundColor(Color.WHITE);
		if (AppContext.options().popupItems().getLineDrawable() == null)
		    listBox.removeLine();
		else
			listBox.setLineStyle(AppContext.options().popupItems().getLineDrawable(), AppContext.options().popupItems().getLineHeight());
		listBox.setItems(items);
		listBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object data) {
				// Stored before dismiss() so the dismiss listener sees the choice.
				selectedData = data;
				dialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getContext());
		builder.setView(listBox);
		if (negativeButtonText != null)
		    builder.setNegativeButton(negativeButtonText, null);

        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					// An item that is itself null looks the same as no selection and reports
					// onNothingSelected.
					if (selectedData != null)
					    listener.onItemSelected(selectedData);
					else
						listener.onNothingSelected();
				}
				DialogQueue.getInstance().removeDialog();
			}
		});
        
        if (title != null) {
        	dialog.setTitle(title);
        } else {
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
	}
        
	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public void show() {
		// Cleared so a dialog shown again does not report an earlier pick.
		selectedData = null;
		createAlertDialog();
        dialog.show();
        isShown = true;
	}

	@Override
	public void close() {
		dialog.dismiss();
	}

	@Override
	public View getView() {
		// Returns the decor view of the dialog window, or null before the first show().
		return dialog == null ? null : dialog.getWindow().getDecorView();
	}

}
