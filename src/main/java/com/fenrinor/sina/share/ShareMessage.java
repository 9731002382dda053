/*
 * Holds the content of one share and finds the first image URL that already has a downloaded local
 * file.
 */
package com.fenrinor.sina.share;

import com.prilevex.AppContext;

import java.io.File;
import java.util.ArrayList;

public class ShareMessage {

	public int shareType;

	// 消息标题
	public String title;

	// 消息
	public String message;

	// 图片
	public ArrayList<String> imageURLs = new ArrayList<String>();

	// 用于包装消息的跳转链接
	public String targetUrl;

	public String appName;

	public int autoId;

	/**
	 * Resolves each URL to its download path in list order and returns the first path whose file
	 * exists; null for an empty list or no match.
	 */
	public String getFirstImageFilePath() {
		String fn = null;
		for (String url : this.imageURLs) {
			fn = AppContext.getFileLocationResolver().getDownloadedFilePath(url, null);
			if (new File(fn).exists()) {
				return fn;
			}
			// Reset so a loop that ends without a match returns null, not the last path checked.
			fn = null;
		}
		return fn;
	}

	/**
	 * Same scan as above, but returns the matching URL instead of its local path.
	 */
	public String getFirstImageURL() {
		String fn = null;
		for (String url : this.imageURLs) {
			fn = AppContext.getFileLocationResolver().getDownloadedFilePath(url, null);
			if (new File(fn).exists()) {
				return url;
			}
			fn = null;
		}
		return null;
	}
}
