/*
 * Static builders that turn a button-mode constant and a listener into a configured IDialog that
 * is not yet shown. The modes map to Chinese button labels for cancel, OK, yes and no. Nothing
 * appears until show() is called, which DialogQueue.addDialog does when the entry reaches the head
 * of the queue.
 */
package com.prilevex.dialog;

import android.view.View;

import java.util.ArrayList;

public class DialogFactory {
	/**
	 * These are button modes. NONE adds no buttons, and each builder acts only on the modes it
	 * checks.
	 */
	public static final int NONE = 0;
	public static final int CANCEL = 1;
	public static final int OK = 2;
	public static final int OK_CANCEL = 3;
	public static final int YES_NO = 4;
	
	public static IDialog createItemsDialog(
			String title, 
			ArrayList<?> items,
			int button,
			ItemsDialogListener listener) {
		// Only CANCEL adds a button here; OK, OK_CANCEL and YES_NO produce an items dialog with no
		// buttons.
		String negativeButtonText = button == CANCEL ? "取消" : null;
		
		final ItemsDialog dialog = new ItemsDialog();
		dialog.setTitle(title);
		dialog.setItems(items);
		dialog.setNegativeButtonText(negativeButtonText);
		dialog.setListener(listener);
		return dialog;
	}
	
	public static IDialog createContentDialog(
			String title, 
			Object content,
			int button,
			ContentDialogListener listener) {
		// Mapping: OK gives only the positive label, OK_CANCEL gives both, and YES_NO gives yes/no
		// labels. CANCEL and NONE leave both null, so the dialog has no buttons.
		String positiveButtonText = null;
		String negativeButtonText = null;
		if (button == OK || button == OK_CANCEL)
			positiveButtonText = "确定";
		if (button == OK_CANCEL)
			negativeButtonText = "取消";
		if (button == YES_NO) {
			positiveButtonText = "是";
			negativeButtonText = "否";
		}
		
		final ContentDialog dialog = new ContentDialog();
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setPositiveButtonText(positiveButtonText);
		dialog.setNegativeButtonText(negativeButtonText);
		dialog.setListener(listener);
		return dialog;
	}
	
	public static IDialog createContentProgressDialog(
			String title, 
			Object content,
			int button,
			ContentDialogListener listener) {
		String positiveButtonText = null;
		String negativeButtonText = null;
		if (button == OK || button == OK_CANCEL)
			positiveButtonText = "确定";
		// Unlike createContentDialog, CANCEL adds a cancel button here. The mode is also passed on
		// to decide whether back presses or outside touches close the dialog.
		if (button == CANCEL || button == OK_CANCEL)
			negativeButtonText = "取消";
		if (button == YES_NO) {
			positiveButtonText = "是";
			negativeButtonText = "否";
		}
		
		final ContentProgressDialog dialog = new ContentProgressDialog();
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setPositiveButtonText(positiveButtonText);
		dialog.setNegativeButtonText(negativeButtonText);
		dialog.setListener(listener);
		dialog.setButton(button);
		return dialog;
	}
	
	public static IDialog createContentOverlay(
			Object content,
			int width,
			int height,
			int gravity,
			ContentDialogListener listener
			) {
		// Size, gravity, listener and content are only stored; they are applied when the overlay
		// is shown.
		ContentOverlay contentDialog = new ContentOverlay();
		contentDialog.setContentWidth(width);
		contentDialog.setContentHeight(height);
		contentDialog.setGravity(gravity);
		contentDialog.setListener(listener);
		contentDialog.setContent(content);
		return contentDialog;
	}
	
	public static IDialog createDropdownMenu(
			View belowView,
			ArrayList<?> items,
			Object selectedItem,
			ItemsDialogListener listener) {
		// The anchor view later supplies the menu's left edge and width.
		DropdownMenu itemsDropdownMenu = new DropdownMenu();
		itemsDropdownMenu.setAnchorView(belowView);
		itemsDropdownMenu.setListener(listener);
		itemsDropdownMenu.setItems(items);
		itemsDropdownMenu.setSelectedItem(selectedItem);
		return itemsDropdownMenu;
	}
	
}
