/*
 * Receives download lifecycle events from DownloadScheduler, each identified by the source URL.
 */
package com.prilevex.filetransfer;

public interface DownloadSchedulerListener {
	void downloadSubmitted(String url);
	void downloadStarted(String url);
	void downloadProgress(String url, DownloadTask task);
	void downloadSucceeded(String url, String targetFilePath);
	void downloadFailed(String url);
}
