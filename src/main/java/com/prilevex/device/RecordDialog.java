/*
 * Base for the recording dialog. show() stores a close callback, resets keepRecording and marks
 * the dialog open before openDialog. close() stores the user's keep choice, marks the dialog
 * closed and runs closeDialog, then runs the callback once and clears it. DeviceShell reads the
 * open flag and keep choice to finish a recording.
 */
package com.prilevex.device;

import android.view.View;

public abstract class RecordDialog {

	private boolean isOpen;
	private boolean keepRecording;
	private View volumnMeterView;
	private Runnable closeCallback;
	
	public boolean isOpen() {
		return isOpen;
	}
	
	public boolean keepRecording() {
		return keepRecording;
	}
	
	public View getVolumnMeterView() {
		return volumnMeterView;
	}
	
	public void setVolumnMeterView(View volumnMeterView) {
		this.volumnMeterView = volumnMeterView;
	}
	
	public void show(Runnable closeCallback) {
		this.closeCallback = closeCallback;
		keepRecording = false;
		isOpen = true;
		openDialog();
	}
	
	public void close(boolean keepRecording) {
		this.keepRecording = keepRecording;
		isOpen = false;
		closeDialog();
		closeCallback.run();
		closeCallback = null;
	}
	
	public abstract void setTimeInMilliseconds(int milliseconds);
	
	public abstract void setTimeExpired();
	
	protected abstract void openDialog();
	
	protected abstract void closeDialog();
	
}
