/*
 * Receives upload lifecycle events from UploadScheduler, each keyed by the uploaded file's
 * absolute path.
 */
package com.prilevex.filetransfer;

public interface UploadSchedulerListener {
	void uploadSubmitted(String filePath);
	void uploadStarted(String filePath);
	void uploadProgress(String filePath, double percent);
	void uploadSucceeded(String filePath, Object returnedData);
	void uploadFailed(String filePath);
}
