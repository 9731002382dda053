/*
 * Mutable record of one in-flight download's URL and last progress fraction, held by
 * DownloadScheduler.
 */
package com.prilevex.filetransfer;

public class DownloadToken {
	public String url;
	public double percent;

	public DownloadToken(String url) {
		this.url = url;
	}
}
