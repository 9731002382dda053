/*
 * Stateless facade for file operations. Downloads are queued on the DownloadScheduler singleton.
 * Path lookups go to the file location resolver obtained from AppContext. Existence checks,
 * reading, writing, deleting, naming and size text go to static FileSystem methods. Every method
 * forwards its arguments without changing them.
 */
package com.prilevex.lib;

import com.prilevex.AppContext;
import com.prilevex.filetransfer.DownloadScheduler;
import com.prilevex.filetransfer.InlineDownloadListener;
import com.prilevex.storage.FileSystem;

import java.io.File;

public class FileLib {
	public void download(String url, String extensionName){
		// Queues the download without a listener, so completion is not reported to the caller.
		download(url, extensionName, null);
	}
	public void download(String url, String extensionName, InlineDownloadListener callback){
		// The url and extensionName pair is the same one getDownloadedFilePath accepts.
		DownloadScheduler.getInstance().addDownloadTask(url, extensionName, callback);
	}
	
	/**
	 * Turns a short relative path into a full path through the resolver; getFolderPath does the
	 * same for folders.
	 */
	public String getFilePath(String shortPath){
		return AppContext.getFileLocationResolver().getFilePath(shortPath);
	}
	public String getFolderPath(String shortPath){
		return AppContext.getFileLocationResolver().getFolderPath(shortPath);
	}
	public String getDownloadedFilePath(String url, String extensionName){
		return AppContext.getFileLocationResolver().getDownloadedFilePath(url, extensionName);
	}
	
	public void delete(String filePath){
		FileSystem.deleteFile(filePath);
	}
	public String readText(String filePath){
		return FileSystem.readText(filePath);
	}
	public void writeText(String content, String filePath){
		// Note the argument order: content comes first, then the destination path.
		FileSystem.writeText(content, filePath);
	}
	
	public boolean exists(String filePath){
		return FileSystem.fileExists(filePath);
	}
	
	public File getFile(String filePath){
		return FileSystem.getFile(filePath);
	}
	
	public String getFileName(String filePath){
		return FileSystem.getFileName(filePath);
	}
	public String getName(String filePath){
		return FileSystem.getName(filePath);
	}
	public String getExtension(String filePath){
		return FileSystem.getExtension(filePath);
	}
	
	public String getSizeString(String filePath){
		return FileSystem.getSizeString(filePath);
	}
	
} //End Class
