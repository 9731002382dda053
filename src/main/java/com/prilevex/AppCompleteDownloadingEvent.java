/*
 * Receiver told the URL and local file path when a download completes.
 */
package com.prilevex;

public interface AppCompleteDownloadingEvent {
	void appCompleteDownloading(String url, String localFile);
}
