/*
 * Maps a file extension to a Content-Type for uploads.
 */
package com.prilevex.filetransfer;

import java.util.HashMap;

public class MimeType {
	static private HashMap<String, String> items = new HashMap<String, String>();

	static {
		items.put("jpg", "image/jpeg");
		items.put("png", "image/png");
	}

	static public String getMimeType(String fileType) {
		// The lookup is case-sensitive: "jpg" gives image/jpeg, while "JPG" or null gives
		// application/octet-stream.
		return fileType != null && items.containsKey(fileType) ? items.get(fileType) : "application/octet-stream";
	}
}
