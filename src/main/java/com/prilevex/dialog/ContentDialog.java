/*
 * Builds and shows an AlertDialog whose body is a View, a message string, or any other object
 * wrapped in a ContentPresenter, with an optional title and optional positive and negative
 * buttons. The setters only store values, and the Android dialog is rebuilt on every show(), so
 * settings take effect only if set before that call. A positive click sets isConfirmed. The
 * dismiss listener then reports onConfirmed or onCancelled and tells DialogQueue to drop this
 * entry and show the next one.
 */
package com.prilevex.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.prilevex.AppContext;
import com.prilevex.ContentPresenter;

class ContentDialog implements IDialog {
	private String title;  // optional
	private Object content;  // required, View or object
	private String positiveButtonText;  // optional
	private String negativeButtonText;  // optional
	private ContentDialogListener listener;  // optional
	/**
	 * Reset by show() and set only by the positive button, so any other dismissal (negative
	 * button, back, outside touch, close()) reports cancellation.
	 */
	private boolean isConfirmed;  // internal use
    private boolean isShown;
	private AlertDialog dialog;
	
	public void setContent(Object content) {
		this.content = content;
	}
	
	public void setTitle(String title) {
		this.title = title;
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
	
	private void createAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getContext());
		
		if (content instanceof View) {
			builder.setView((View)content);
		} else 	if (content instanceof String) {
			builder.setMessage((String)content);
		} else { // content is an object
			ContentPresenter cp = new ContentPresenter(AppContext.getContext());
			cp.setContent(content);
			builder.setView(cp);
		}
		
		if (positiveButtonText != null) {
			builder.setPositiveButton(positiveButtonText,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	isConfirmed = true;
	                    }
	                }
	            );
		} 
		if (negativeButtonText != null) {
			// A null click listener still dismisses the dialog, leaving isConfirmed false.
			builder.setNegativeButton(negativeButtonText, null);
		}
		
		dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					if (isConfirmed)
					    listener.onConfirmed();
					else
						listener.onCancelled();
				}
				// Runs on every dismissal, so the queue advances whether the user answered or
				// close() was called.
				DialogQueue.getInstance().removeDialog();
			}
		});
        
        if (title != null) {
        	dialog.setTitle(title);
        } else {
        	// Android requires window features to be requested before content is added, and that
        	// happens only when the dialog is first shown.
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
	}
        
	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public void show() {
		isConfirmed = false;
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
		// Returns null, so DialogQueue.getTopDialogView yields null while this dialog is at the
		// head.
		return null;
	}

}
