/*
 * Base for audio playback. play() stores a stop callback and then calls playFile. Subclasses call
 * notifyStoppingComplete when playback ends, which runs that callback once and clears it.
 */
package com.prilevex.device;

import com.prilevex.TimeSpan;

public abstract class Player {

	private Runnable stopCallback;
	
	public void play(String filePath, Runnable stopCallback) {
		this.stopCallback = stopCallback;
		
		playFile(filePath);
	}
	
	public void stop() {
		stopPlaying();
	}
	
	protected void notifyStoppingComplete() {
		stopCallback.run();
		stopCallback = null;
	}
	
	public abstract TimeSpan getDuration();
	
	protected abstract void playFile(String filePath);
	protected abstract void stopPlaying();
	
}
