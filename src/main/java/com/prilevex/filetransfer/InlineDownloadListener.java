/*
 * Per-request callbacks passed to addDownloadTask; on success they receive the target path.
 */
package com.prilevex.filetransfer;

public interface InlineDownloadListener {
	void succeeded(String targetFilePath);
	void failed();
}
