/*
 * Base for audio recorders. start() saves a stop callback, sets isRecording and calls
 * startRecording. stop() clears the flag before stopRecording, so isRecording is already false
 * while the device shuts down. Subclasses call notifyStoppingComplete when finished, which runs
 * the callback once and clears both the callback and the file path.
 */
package com.prilevex.device;

import com.prilevex.TimeSpan;

public abstract class Recorder {
	
	private boolean isRecording;
	private String filePath;
	private Runnable stopCallback;
	
	public boolean isRecording() {
		return isRecording;
	}
	
	protected String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void start(TimeSpan duration, Runnable stopCallback) {
		this.stopCallback = stopCallback;
		isRecording  = true;
		startRecording(duration);
	}
	
	public void stop() {
		isRecording = false;
		stopRecording();
	}
	
	protected void notifyStoppingComplete() {
		stopCallback.run();
		stopCallback = null;
		filePath = null;
	}
	
	public abstract boolean isAvailable();
	public abstract void init();
	public abstract float getVolumnPercent();
	
	protected abstract void startRecording(TimeSpan duration);
	protected abstract void stopRecording();
	
}
