/*
 * Shows the recording UI through a RecordDialogOverlay that holds this dialog and embeds the
 * volume meter view. Time updates, expiry and closing are forwarded to that overlay, so openDialog
 * must run before the other calls.
 */
package com.prilevex.impl;

import com.prilevex.AppContext;
import com.prilevex.device.RecordDialog;

public class DefaultRecordDialog extends RecordDialog {

	private RecordDialogOverlay overlay;

	@Override
	protected void openDialog() {
		overlay = new RecordDialogOverlay(AppContext.getContext());
		overlay.dialog = this;
		overlay.showOverlay(getVolumnMeterView());
	}

	@Override
	protected void closeDialog() {
		overlay.closeOverlay();
	}

	@Override
	public void setTimeInMilliseconds(int time) {
		overlay.setTimeInMilliseconds(time);
	}

	@Override
	public void setTimeExpired() {
		overlay.setTimeExpired();
	}

}
