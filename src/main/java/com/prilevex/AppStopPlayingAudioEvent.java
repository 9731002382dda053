/*
 * Receiver told which audio file path stopped playing.
 */
package com.prilevex;

public interface AppStopPlayingAudioEvent {
	void appStopPlayingAudio(String filePath);
}
