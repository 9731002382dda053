/*
 * The contract DialogQueue uses to show, close and inspect queued dialogs of any kind.
 */
package com.prilevex.dialog;

import android.view.View;

public interface IDialog {
	public boolean isShown();
	public void show();
	public void close();
	public View getView();
}
