/*
 * Abstract multi-file selection dialog. DeviceShell sets the count limit, the preselected paths
 * and the extensions before show(), which lists the scanned folders; DeviceShell forwards the
 * dialog's callback to its caller.
 */
package com.prilevex.device;

import com.prilevex.info.FolderInfo;

import java.util.ArrayList;

public abstract class SelectFileDialog {
	
	public abstract void setMaxFileCount(int maxFileCount);
	
	public abstract ArrayList<String> getSelectedFiles();
	
	public abstract void setSelectedFiles(ArrayList<String> selectedFiles);
	
	public abstract void setExtensions(String... extensions);
	
	public abstract void show(ArrayList<FolderInfo> folderInfos, 
			Runnable callback);
	
}
