/*
 * Extracts the entries of a zip archive into a folder, optionally replacing existing files. Files
 * are written one entry at a time from a single ZipInputStream.
 */
package com.prilevex.zip;

import com.prilevex.storage.FileSystem;
import com.prilevex.tools.StreamHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFile {

	private String filePath;

	public ZipFile(String filePath) {
		this.filePath = filePath;
	}

	public void unzip(String folderPath) throws IOException {
		unzip(folderPath, false);
	}

	public void overwrite(String folderPath) throws IOException {
		unzip(folderPath, true);
	}

	private void unzip(String folderPath, boolean overwriteExistingFiles)
			throws IOException {
		// The stream is opened before the try block, so the finally block only has to close the
		// wrapping ZipInputStream, and that close also closes this stream.
		InputStream is = new FileInputStream(filePath);
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
		try {
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				// Directory entries are skipped; each file's parent folders are created in
				// unzipEntry instead.
				if (!ze.getName().endsWith("/")) {
					unzipEntry(folderPath, ze, zis, overwriteExistingFiles);
				}
			}
		} finally {
			zis.close();
		}
	}

	private void unzipEntry(String folderPath, ZipEntry ze,
			ZipInputStream zis, boolean overwriteExistingFiles)
			throws IOException {
		// Skip entries that would be written outside the target folder
		String folderCanonicalPath = new File(folderPath).getCanonicalPath() + File.separator;
		// For example, with folder "/a" and entry "../b", the canonical path "/b" does not start
		// with "/a/", so nothing is written.
		if (!new File(folderPath, ze.getName()).getCanonicalPath().startsWith(folderCanonicalPath)) {
			return;
		}
		FileSystem.ensureDirectoryExists(folderPath, ze.getName());
		String filePath = String.format("%s/%s", folderPath, ze.getName());
		// Without overwrite, an existing file is kept and the entry's bytes are left unread;
		// getNextEntry then moves past them.
		if (overwriteExistingFiles || !FileSystem.fileExists(filePath)) {
			FileOutputStream fileStream = new FileOutputStream(filePath);
			try {
				// This reads only the current entry's data from zis. Only the output stream is
				// closed here, because the caller's loop keeps using zis.
				StreamHelper.writeStream(fileStream, zis);
				fileStream.flush();
			} finally {
				fileStream.close();
			}
		}
	}
}
