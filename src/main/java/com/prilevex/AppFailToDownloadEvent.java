/*
 * Receiver told the URL when a download fails.
 */
package com.prilevex;

public interface AppFailToDownloadEvent {
	void appFailToDownload(String url);
}
