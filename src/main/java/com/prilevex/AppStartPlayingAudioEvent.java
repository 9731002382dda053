/*
 * Receiver told which audio file path started playing.
 */
package com.prilevex;

public interface AppStartPlayingAudioEvent {
	void appStartPlayingAudio(String filePath);
}
