/*
 * Callbacks a content dialog fires on dismissal: confirmed through the positive button, or
 * cancelled otherwise.
 */
package com.prilevex.dialog;

public interface ContentDialogListener {
	public void onConfirmed();
	public void onCancelled();
}
