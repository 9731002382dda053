/*
 * Mirrors ContentDialog but is backed by an indeterminate ProgressDialog. The content becomes the
 * view or the message, buttons are attached by position, and the dismiss listener reports
 * confirmation or cancellation before advancing DialogQueue. The dialog is rebuilt on every
 * show(), so setters must run before that call. The mode stored by setButton decides whether back
 * presses and outside touches may close it. Only CANCEL and OK_CANCEL allow this, so with NONE, OK
 * or YES_NO the dialog closes only through a button or close().
 */
package com.prilevex.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.prilevex.AppContext;
import com.prilevex.ContentPresenter;

class ContentProgressDialog implements IDialog {
	private String title;  // optional
	private Object content;  // required, View or object
	private String positiveButtonText;  // optional
	private String negativeButtonText;  // optional
	private ContentDialogListener listener;  // optional
	/**
	 * Holds one of the DialogFactory button constants and is read only to decide cancelability.
	 */
	private int button;
	private boolean isConfirmed;  // internal use
    private boolean isShown;
	private ProgressDialog dialog;
	
	public void setContent(Object content) {
		this.content = content;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setButton(int button) {
		this.button = button;
	}
	
	public void setListener(ContentDialogListener listener) {
		this.listener = listener;
	}
	
	public void setPositiveButtonText(String positiveButtonText) {
		this.positiveButtonText = positiveButtonText;
	}
	
	public void setNegativeButtonText(String negativeButtonText) {
		this.negativeButtonText = negativeButtonText;
	}
	
	private void createProgressDialog() {
		dialog = new ProgressDialog(AppContext.getContext());
		
		if (content instanceof View) {
			dialog.setView((View)content);
		} else 	if (content instanceof String) {
			dialog.setMessage((String)content);
		} else { // content is an object
			ContentPresenter cp = new ContentPresenter(AppContext.getContext());
			cp.setContent(content);
			dialog.setView(cp);
		}
		
		if (positiveButtonText != null) {
			// The click marks confirmation; the button then dismisses the dialog, which fires the
			// dismiss listener below.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
					    	isConfirmed = true;
					}});
		}
		if (negativeButtonText != null) {
			// The cast selects the OnClickListener overload of setButton; with a null listener the
			// button simply dismisses.
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, (DialogInterface.OnClickListener)null);
		} 
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					if (isConfirmed)
					    listener.onConfirmed();
					else
						listener.onCancelled();
				}
				DialogQueue.getInstance().removeDialog();
			}
		});
        
        if (title != null) {
        	dialog.setTitle(title);
        } else {
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        // Example: button OK (2) gives false, so back presses and outside taps are ignored;
        // OK_CANCEL (3) gives true.
        boolean cancelable = button == DialogFactory.CANCEL || button == DialogFactory.OK_CANCEL;
        dialog.setCanceledOnTouchOutside(cancelable); // touch outside closes the dialog only if cancelable
        dialog.setCancelable(cancelable); // back button closes the dialog only if cancelable
        // No progress value is tracked; only the busy indicator shows.
        dialog.setIndeterminate(true);
        
	}
        
	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public void show() {
		isConfirmed = false;
		createProgressDialog();
        dialog.show();
        isShown = true;
	}

	@Override
	public void close() {
		dialog.dismiss();
	}

	@Override
	public View getView() {
		// Returns null, so the queue exposes no view for this dialog.
		return null;
	}

}
