/*
 * Opens a file in an external viewer chosen by MIME type, first extracting zip packages and
 * checking that some app can handle the intent. On any failure it shows a message naming the file
 * and returns no intent, so show starts nothing. Both paths are serialized with the operation.
 */
package com.prilevex.operations;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.prilevex.AppContext;
import com.prilevex.lib.L;
import com.prilevex.storage.FileSystem;
import com.prilevex.zip.ZipPackage;

import java.io.File;
import java.util.List;

/**
 * Operation for previewing file
 * 
 */
class PreviewOperation extends Operation
{
	private static final long serialVersionUID = 4698185097132670625L;
	/**
	 * Path of the file
	 */
	private String filePath;
	/**
	 * Path of the entry file from a zip package
	 */
	private String zipPackageEntryFilePath;

	/**
	 * Must be set before show, because createIntent reads it.
	 */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	private boolean checkIfIntentIsResolvable(Intent intent)
	{
		PackageManager packageManager = AppContext.getApplication().getPackageManager();
		// An empty list means no installed activity handles the view intent.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		return activities.size() > 0;
	}

	@Override
	protected Intent createIntent()
	{
		Intent intent;

		if (!FileSystem.fileExists(this.filePath))
		{
			L.dialog.showMessage(String.format("文件%s不存在", this.filePath));
			intent = null;
		}
		else
		{
			String fileType = getFileType(this.filePath);
			if (fileType == null)
			{
				L.dialog.showMessage("不支持预览文件" + this.filePath);
				intent = null;
			}
			else
			{
				// getFileType above set zipPackageEntryFilePath when the file is a package, so the
				// extracted entry is opened instead of the archive.
				String filePath = zipPackageEntryFilePath != null ? zipPackageEntryFilePath : this.filePath;
				intent = new Intent();
				intent.setDataAndType(Uri.fromFile(new File(filePath)), fileType);
				intent.setAction(Intent.ACTION_VIEW);
				if (!checkIfIntentIsResolvable(intent))
				{
					L.dialog.showMessage("未找到应用预览" + this.filePath);
					intent = null;
				}
			}
		}
		return intent;
	}

	private String getFileType(String filePath)
	{
		String fileType = null;
		// Matching is case-sensitive, so upper-case extensions and .jpeg get no type.
		if (filePath.endsWith(".pdf"))
		{
			fileType = "application/pdf";
		}
		else if (filePath.endsWith(".png") || filePath.endsWith(".jpg"))
		{
			fileType = "image/*";
		}
		else if (filePath.endsWith(".txt"))
		{
			fileType = "text/plain";
		}
		else if (filePath.endsWith("htm") || filePath.endsWith("html"))
		{
			fileType = "text/html";
		}
		else if (filePath.endsWith("swf"))
		{
			fileType = "flash/*";
		}
		else if (ZipPackage.isPackageFile(filePath))
		{
			// For a package, the type is that of its extracted entry; for example, an entry ending
			// in .html yields text/html, and a failed extraction leaves the type null.
			ZipPackage zipPackage = new ZipPackage(filePath);
			File file = zipPackage.extractEntryFile();
			if (file != null)
			{
				zipPackageEntryFilePath = file.getAbsolutePath();
				fileType = getFileType(zipPackageEntryFilePath);
			}
		}
		return fileType;
	}

	/**
	 * Nothing is done when the viewer closes.
	 */
	@Override
	public void onActivityResult(Intent data, int resultCode)
	{
	}
}
