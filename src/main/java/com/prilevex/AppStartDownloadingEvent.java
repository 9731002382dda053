/*
 * Receiver told the URL when a download starts.
 */
package com.prilevex;

public interface AppStartDownloadingEvent {
	void appStartDownloading(String url);
}
