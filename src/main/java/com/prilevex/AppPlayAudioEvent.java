/*
 * Receiver for audio playback progress: file, current position and total time.
 */
package com.prilevex;

public interface AppPlayAudioEvent {
	void appPlayAudio(String filePath, int currentPosition, TimeSpan totalTime);
}
