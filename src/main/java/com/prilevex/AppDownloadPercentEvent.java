package com.prilevex;

/**
 * Reports progress as the downloaded size against the total size for the url.
 */
public interface AppDownloadPercentEvent {
	void appDownloadPercent(String url, int current, int total);
}
