/*
 * Supplies the connect, length and stream hooks of Downloader for HTTP. connectToSource must run
 * first, because it opens the connection. It stores any failure in error instead of throwing, and
 * the later hooks check that field. After a failure the length reads as 0, and every read of the
 * returned stream throws the stored exception, so the failure shows up inside the caller's read
 * loop.
 */
package com.prilevex.filetransfer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 通过HTTP GET下载；连接失败或状态码不是2xx时，读取流会抛出IOException */
public class HttpDownloader extends Downloader {
	private String url;
	private HttpURLConnection connection;
	private IOException error;

	public HttpDownloader(String url, String targetFilePath) {
		super(url, targetFilePath);
		this.url = url;
	}

	@Override
	protected void connectToSource() {
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Allows 15 seconds to connect and 30 seconds between reads.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			// Reading the response code sends the request, and a status outside 200–299, such as
			// 404, is recorded as an error.
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				error = new IOException("HTTP " + code + ": " + url);
				connection.disconnect();
			}
		} catch (IOException e) {
			error = e;
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected int getContentLength() {
		// HttpURLConnection reports -1 when the server sends no length.
		return error == null ? connection.getContentLength() : 0;
	}

	@Override
	protected InputStream getInputStream() {
		if (error != null) {
			// Returned after any failure, each read throws the stored error.
			return new InputStream() {
				@Override
				public int read() throws IOException {
					throw error;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					throw error;
				}
			};
		}
		try {
			// Only the array read is wrapped: at end of stream it closes the stream and
			// disconnects.
			return new FilterInputStream(connection.getInputStream()) {
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					int count = super.read(b, off, len);
					if (count < 0) {
						close();
						connection.disconnect();
					}
					return count;
				}
			};
		} catch (final IOException e) {
			// Recursing after error is set returns the throwing stream, so the recursion goes only
			// one level deep.
			error = e;
			return getInputStream();
		}
	}
}
