/*
 * Accumulates a file count and byte total, plus separate totals for images and videos, as
 * AppStorage passes it one file at a time.
 */
package com.prilevex.storage;

import com.prilevex.tools.StringHelper;

import java.io.File;

public class AppStorageInfo 
{
	private int fileCount;
	private long fileSize;
	private int imageFileCount;
	private long imageFileSize;
	private int videoFileCount;
	private long videoFileSize;

	public int getFileCount() 
	{
		return fileCount;
	}

	public long getFileSize() 
	{
		return fileSize;
	}

	public int getImageFileCount() 
	{
		return imageFileCount;
	}

	public long getImageFileSize() 
	{
		return imageFileSize;
	}

	public int getVideoFileCount() 
	{
		return videoFileCount;
	}

	public long getVideoFileSize() 
	{
		return videoFileSize;
	}
	
	void scanFile( File file )
	{
		fileCount++;
		fileSize += file.length();
		// The extension is lowercased first, so "A.JPG" counts as an image. Only jpg/png and
		// mpg/mp4 are classed, and every file still adds to the overall totals.
		String type = StringHelper.toLowerCase( FileSystem.getExtension( file.getName() ) );
		if ( type.equals( "jpg" ) || type.equals( "png" ) )
		{
			imageFileCount++;
			imageFileSize += file.length();
		}
		else if ( type.equals( "mpg" ) || type.equals( "mp4" ) )
		{
			videoFileCount++;
			videoFileSize += file.length();
		}
	}
}
