/*
 * Creates dialogs with DialogFactory and hands each one to the DialogQueue singleton through
 * addDialog. The popup methods differ only in which factory method they call. The message and
 * question helpers build on popupContent with a preset button set and wrap Runnable callbacks in a
 * ContentDialogListener. closeDialog is also routed through the same queue.
 */
package com.prilevex.lib;

import android.view.View;

import com.prilevex.dialog.ContentDialogListener;
import com.prilevex.dialog.DialogFactory;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.dialog.ItemsDialogListener;

import java.util.ArrayList;

public class DialogLib {
	//Dialog buttons
	public final int NONE = 0;
	public final int CANCEL = 1;
	public final int OK = 2;
	public final int OK_CANCEL = 3;
	public final int YES_NO = 4;
	
	//1.Dialog
	public void popupItems(String dialogTitle, ArrayList<?> dataItems, int dialogButtons, ItemsDialogListener listener){
		DialogQueue.getInstance().addDialog(DialogFactory.createItemsDialog(dialogTitle, dataItems, dialogButtons, listener));
	}
	public void popupContent(String dialogTitle, Object dataItem, int dialogButtons, ContentDialogListener listener){
		DialogQueue.getInstance().addDialog(DialogFactory.createContentDialog(dialogTitle, dataItem, dialogButtons, listener));
	}
	public void popupProgress(String dialogTitle, Object dataItem, int dialogButtons, ContentDialogListener listener){
		DialogQueue.getInstance().addDialog(DialogFactory.createContentProgressDialog(dialogTitle, dataItem, dialogButtons, listener));
	}
	
	public void popupDropdownMenu(View trigerView, ArrayList<?> dataItems, Object selectedItem, ItemsDialogListener listener){
		DialogQueue.getInstance().addDialog(DialogFactory.createDropdownMenu(trigerView, dataItems, selectedItem, listener));
	}
	
	public void overlayContent(Object contentItem, int width, int height, int gravity, ContentDialogListener listener){
		DialogQueue.getInstance().addDialog(DialogFactory.createContentOverlay(contentItem, width, height, gravity, listener));
	}
	
	public void closeDialog(){
		DialogQueue.getInstance().closeDialog();
	}
	
	
	//2.Simple Interactions
	public void showMessage(String message){
		// Shows a message with no title and no listener; the only button is OK.
		popupContent(null, message, OK, null);
	}
	public void showMessage(String dialogTitle, String stringContent){
		popupContent(dialogTitle, stringContent, OK, null);
	}
	public void showMessage(String message, final Runnable callback){
		// The same callback runs on confirm and on cancel, so it fires however the message is
		// closed. It must not be null, since either path calls it directly.
		popupContent(null, message, OK, new ContentDialogListener() {
			@Override
			public void onConfirmed() {
				callback.run();						
			}
			@Override
			public void onCancelled() {
				callback.run();
			}
		});
	}
	public void showMessage(String dialogTitle, String stringContent, final Runnable callback){
		// This is the titled form of the callback overload above, with the same rule that the
		// callback must be non-null.
		popupContent(dialogTitle, stringContent, OK, new ContentDialogListener() {
			@Override
			public void onConfirmed() {
				callback.run();	
			}
			@Override
			public void onCancelled() {
				callback.run();
			}
		});
	}
	
	public void showQuestion(String dialogTitle, String stringContent, final Runnable confirmCallback, final Runnable cancelCallback){
		// Uses OK_CANCEL. Each callback is null-checked, so a caller may pass null for a branch it
		// does not care about.
		popupContent(dialogTitle, stringContent, OK_CANCEL, new ContentDialogListener() {
			@Override
			public void onConfirmed() {
				if(confirmCallback != null) confirmCallback.run();	
			}
			@Override
			public void onCancelled() {
				if(cancelCallback != null) cancelCallback.run();
			}
		});
	}
	
} //End Class
