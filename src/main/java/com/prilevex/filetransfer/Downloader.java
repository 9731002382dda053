/*
 * Copies a source into a target file in blocks of at most 90 KB; subclasses supply the connection,
 * the content length and the input stream. start reports start, length and per-block progress to
 * its DownloadTaskListener. For a non-continuable download it keeps a SysDownloadingFile record
 * while the copy runs and deletes it on completion or on IOException. create picks the subclass
 * from the source string.
 */
package com.prilevex.filetransfer;

import com.prilevex.storage.FileSystem;
import com.prilevex.tools.StreamHelper;
import com.prilevex.tools.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Downloader {
	protected static final int MAX_BLOCK_SIZE = 1024 * 90;
	private DownloadTaskListener listener;

	protected abstract void connectToSource();

	protected abstract int getContentLength();

	protected abstract InputStream getInputStream();

	private String sourceLocation;
	private String targetFilePath;
	private FileOutputStream fileStream;
	private boolean isContinuable;

	public Downloader(String sourceLocation, String targetFilePath) {
		this.sourceLocation = sourceLocation;
		this.targetFilePath = targetFilePath;
	}

	public void setContinuable(boolean continuable) {
		this.isContinuable = continuable;
	}

	public void setListener(DownloadTaskListener listener) {
		this.listener = listener;
	}

	protected void onWriteData() {
	}

	public void start() throws Exception {
		// A non-continuable download whose target already exists is skipped entirely, with no
		// listener calls. A continuable one always runs and appends to the existing file.
		if (isContinuable || FileSystem.fileExists(targetFilePath) == false) {
			if (StringHelper.isNullOrEmpty(sourceLocation)) {
				throw new Exception("sourceLocation");
			}

			if (isContinuable == false) {
				// The record is saved before any bytes are written, so an interrupted download
				// leaves a database row naming the URL and the partial file.
				SysDownloadingFile db = new SysDownloadingFile(sourceLocation, targetFilePath);
				db.save();
			}

			listener.onDownloadStart();

			InputStream is = null;
			try {
				this.fileStream = new FileOutputStream(targetFilePath, isContinuable);

				connectToSource();

				int receivedBytes = 0;
				int length = getContentLength();

				listener.onGetFileLength(length);
				is = getInputStream();

				// The buffer is sized to the content when that is smaller: length 1000 gives 1000
				// bytes, 500000 gives 92160, and an unknown length (zero or negative) gives 92160
				// with no progress reported.
				int size = length > 0 ? Math.min(length, MAX_BLOCK_SIZE) : MAX_BLOCK_SIZE;
				byte[] data = new byte[size];
				int count;
				while ((count = is.read(data, 0, size)) > 0) {
					this.fileStream.write(data, 0, count);
					this.onWriteData();
					receivedBytes += count;
					if (length > 0) {
						listener.onDownloadProgress(receivedBytes);
					}
				}

				complete();
			} catch (IOException e) {
				if (isContinuable == false) {
					// Partial non-continuable output is removed together with its record before
					// the exception is rethrown.
					new File(targetFilePath).delete();
					SysDowloadingFileStore.deleteByUrl(sourceLocation);
				}
				e.printStackTrace();
				throw e;
			} finally {
				StreamHelper.closeQuietly(is);
				StreamHelper.closeQuietly(this.fileStream);
			}
		}
	}

	private void complete() throws IOException {
		this.fileStream.flush();
		this.fileStream.close();
		if (isContinuable == false) {
			SysDowloadingFileStore.deleteByUrl(sourceLocation);
		}
	}

	public static Downloader create(String sourceLocation, String targetFilePath) {
		// A source starting with "/" is read as a local file path; anything else goes over HTTP,
		// with "localhost" replaced in the address.
		return sourceLocation.startsWith("/")
				? new FileDumpDownloader(sourceLocation, targetFilePath)
				: new HttpDownloader(sourceLocation.replace("localhost", "10.0.2.2"), targetFilePath);
	}
}
