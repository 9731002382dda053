/*
 * Receiver for a resolved message string and its severity level.
 */
package com.prilevex;

public interface AppMessageEvent {
	void appMessage(String message, MessageLevel level);
}
