/*
 * Opens the file browser by showing a new file-selection operation on each call.
 */
package com.prilevex.impl;

import com.prilevex.device.FileBrowser;
import com.prilevex.operations.SelectFileOperation;

public class DefaultFileBrowser extends FileBrowser{

	@Override
	public void open() {
			new SelectFileOperation().show();
	}

}
