package com.prilevex.controls;

import android.annotation.SuppressLint;

import com.prilevex.tools.StringHelper;

/**
 * A url entity that hands the local path of its downloaded file to
 * the listener.
 */
@SuppressLint("UseSparseArrays")
public class FileSource implements IUrlEntity {

	// The url to the file.
	private String url;

	// The file path.
	private String filePath;

	// The file listener.
	private Listener listener;

	/**
	 * The interface listening the callback for source files it uses.
	 */
	public interface Listener {
		void acceptFile(String filePath);
	}

	/**
	 * Sets the file listener.
	 * 
	 * @param listener The file listener.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setWaitDownload() {
		// This always notifies with null, even if the path was already null, so listeners must
		// accept null.
		filePath = null;
		listener.acceptFile(null);
	}

	@Override
	public void setFilePath(String filePath) {
		// The listener is only called when the path actually changes; a repeated path is ignored.
		if(!StringHelper.equals(this.filePath, filePath)) {
			this.filePath = filePath;
			listener.acceptFile(filePath);
		}
	}
	
	/**
	 * Sets the url of file source and submits it for download.
	 * 
	 * @param url The url of file.
	 * @param extension The extension of the file.
	 */
	public void setFileUrl(String url, String extension) {
		// The same url submits nothing again. A null or empty url clears the path, which notifies
		// only if a path was set.
		if(!StringHelper.equals(this.url, url)) {
			this.url = url;

			if(StringHelper.isNullOrEmpty(url)) {
				setFilePath(null);
			} else {
				UrlEntityDownloader
						.getInstance()
						.submitDownload(this, url, extension);
			}
		}
	}

	/**
	 * Callback invoked by the owner when it is detached from the window.
	 */
	public void onOwnerDetachedFromWindow() {
		UrlEntityDownloader.getInstance().remove(this);
	}
}
