/*
 * Wraps a Downloader in a pool Task: execute runs the download, and the downloader's callbacks
 * update byte counts and report progress as a fraction of the file length.
 */
package com.prilevex.filetransfer;

import com.prilevex.task.Task;

public class DownloadTask extends Task implements DownloadTaskListener {
	private Downloader downloader;
	private String url;
	private String targetFilePath;

	private double percent;
	private int receivedBytes;
	private int fileLength;

	public DownloadTask(String sourceLocation, String targetFilePath) {
		this.url = sourceLocation;
		this.targetFilePath = targetFilePath;

		downloader = Downloader.create(sourceLocation, targetFilePath);
		downloader.setListener(this);

		super.setFeature(Feature.FileDownload);
	}

	public double getPercent() {
		return this.percent;
	}
	public int getReceivedBytes() { return receivedBytes; }
	public int getFileLength() {
		return fileLength;
	}
	public String getUrl() {
		return url;
	}
	public String getTargetFilePath() { return targetFilePath; }

	@Override
	public void execute() throws Exception {
		downloader.start();
	}

	public void onDownloadStart() {
	}

	public void onGetFileLength(int length) {
		this.fileLength = length;
	}

	public void onDownloadProgress(int receivedBytes) {
		this.receivedBytes = receivedBytes;
		// This is a fraction, not a percentage: 46080 of 92160 bytes gives 0.5. Downloader only
		// calls this when the length is positive, so fileLength is nonzero here.
		this.percent = (double)receivedBytes / fileLength;
		super.reportProgress(this.percent);
	}
}
