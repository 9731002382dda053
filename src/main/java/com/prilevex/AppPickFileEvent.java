/*
 * Receiver given the file path when a file pick is dispatched.
 */
package com.prilevex;

public interface AppPickFileEvent {
	void appPickFile(String filePath);
}
