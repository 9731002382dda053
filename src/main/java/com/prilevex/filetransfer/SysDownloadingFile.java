/*
 * Holds a download's URL and target path, persisted as a SysDownloadingFileDB row through save.
 */
package com.prilevex.filetransfer;

import com.prilevex.storage.FileSystem;

public class SysDownloadingFile {
	private int autoID;
	private String url;
	private String saveToFilePath;

	/**
	 * autoID stays 0 for records built with this constructor.
	 */
	public SysDownloadingFile(String url, String saveToFilePath) {
		this.url = url;
		this.saveToFilePath = saveToFilePath;
	}

	public SysDownloadingFile(SysDownloadingFileDB db) {
		this.autoID = db.autoID;
		this.url = db.url;
		this.saveToFilePath = db.saveToFilePath;
	}

	public void save() {
		SysDownloadingFileDB db = new SysDownloadingFileDB();
		db.autoID = this.autoID;
		db.url = this.url;
		db.saveToFilePath = this.saveToFilePath;
		db.save();
	}

	/**
	 * Removes the local target file, not the database row.
	 */
	public void deleteFile() {
		FileSystem.deleteFile(saveToFilePath);
	}
}
