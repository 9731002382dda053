package com.prilevex.dialog;

import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * FIFO in which only the head is shown. Each dialog calls removeDialog on dismissal, which shows
 * the next one.
 */
public class DialogQueue {
	private static DialogQueue instance = new DialogQueue();
	public static DialogQueue getInstance() {
		return instance;
	}
	
	private ArrayList<IDialog> dialogs = new ArrayList<IDialog>();
	
	private void showDialog(IDialog dialog) {
		try {
		    dialog.show();
		} catch (WindowManager.BadTokenException ex) { // the window token is no longer valid
			ex.printStackTrace();
			// The head never showed, so closeDialog removes it directly.
			drainDialogs();
		}
	}
	
	public boolean hasAnyDialog() {
		return dialogs.size() > 0;
	}
	
	public View getTopDialogView() {
		// The head is the visible dialog.
		return dialogs.size() == 0 ? null : dialogs.get(0).getView();
	}
	
	public void addDialog(IDialog dialog) {
		// a dropdown menu is ignored while any other dialog is queued
		if (dialog instanceof DropdownMenu && dialogs.size() > 0) 
			return;
		
		dialogs.add(dialog);
		// Shown only if it became the head; otherwise it waits.
		if (dialogs.size() == 1) {
			showDialog(dialog);
		}
	}
	
	public void removeDialog() {
		if (dialogs.size() > 0)
		    dialogs.remove(0);
		if (dialogs.size() > 0)
			showDialog(dialogs.get(0));
	}
	
	public void closeDialog() {
		if (dialogs.size() > 0) {
			IDialog dialog = dialogs.get(0);
			// An unshown head gets no dismiss callback, so it is dequeued here instead.
			if (dialog.isShown())
			    dialog.close();
			else // the top dialog has not been shown yet
				removeDialog();
		}
	}
	
	// remove all pending dialogs and close the top one
	public void drainDialogs() {
		while (dialogs.size() > 1)
			dialogs.remove(dialogs.size() - 1);
		closeDialog();
	}
	
}
