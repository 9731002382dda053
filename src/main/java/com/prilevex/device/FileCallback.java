/*
 * Receives a recording's file path, or null when the recording was discarded.
 */
package com.prilevex.device;

public interface FileCallback {
	
	public void run(String filePath);
}
