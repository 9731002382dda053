/*
 * Database row for an in-progress download; autoID comes from Entity.
 */
package com.prilevex.filetransfer;

import com.prilevex.db.Entity;

public class SysDownloadingFileDB extends Entity {
	public String url;
	public String saveToFilePath;
}
