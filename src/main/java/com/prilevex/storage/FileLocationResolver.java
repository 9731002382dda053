/*
 * Computes the app's storage locations once, at construction. Downloads and app files go under a
 * folder on primary external storage, and picked files go under the app's data directory. The path
 * getters build file names inside those folders, creating intermediate directories through
 * FileSystem where needed, and createRootFolders makes the three roots themselves.
 */
package com.prilevex.storage;

import android.os.Environment;

import com.prilevex.AppContext;
import com.prilevex.tools.AppInfo;
import com.prilevex.tools.MD5;
import com.prilevex.tools.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class FileLocationResolver 
{
	private String sdCardRootPath;
	private String downloadsPath;
	private String pickedPath;
	private String appFilesPath;
	private String[] allSdCardPaths;
	
	public String getDownloadsPath() { return downloadsPath; }
	public String getPickedPath() { return pickedPath; }
	public String getAppFilesPath() { return appFilesPath; }
	
	public FileLocationResolver()
	{
		sdCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The trailing slash is dropped so the "/" joins below never produce a doubled separator.
		if ( sdCardRootPath.endsWith( "/" ) )
		{
			sdCardRootPath = sdCardRootPath.substring( 0, sdCardRootPath.length() - 1 );
		}
		
		String appRootPath = AppContext.getApplication().getApplicationInfo().dataDir;
		if ( appRootPath.endsWith( "/" ) )
		{
			appRootPath = appRootPath.substring( 0, appRootPath.length() - 1 );
		}
		
		downloadsPath = sdCardRootPath + "/"  + AppInfo.getRequestInfo() + "/Downloads";
		pickedPath = appRootPath + "/Picked";
		appFilesPath = sdCardRootPath + "/" + AppInfo.getRequestInfo() + "/AppFiles";
	}
	
	private String getDownloadedFileName( String url, String fileName )
	{
		// A name containing a dot is used as is. Otherwise it is treated as an extension and
		// prefixed with the URL's MD5, so the same URL always maps to the same file; for example,
		// "png" gives "<md5>.png".
		return fileName.contains( "." ) ? fileName : String.format( "%s.%s", MD5.compute( url ), fileName );
	}
	
	private String getPickedFileName( String extension )
	{
		// This follows the same rule as downloads, but the random UUID prefix makes every pick a
		// new file.
		return extension.contains( "." ) ? extension : String.format( "%s.%s", UUID.randomUUID().toString(), extension );
	}
	
	public String[] getAllSdCardPaths()
	{
		// The paths are probed on the first call and cached; later calls return the same array.
		if ( allSdCardPaths == null )
		{
			allSdCardPaths = findAllSdCardPaths( sdCardRootPath );
		}
		return allSdCardPaths;
	}
	
    private static String[] findAllSdCardPaths( String primaryExternalStoragePath ) 
    {
    	ArrayList< String > paths = new ArrayList< String >();
    	paths.add( primaryExternalStoragePath );
    	
		// The root is the path up to and including its second slash, so "/storage/emulated/0"
		// gives "/storage/". The two card folder names are probed beside it, and the primary path
		// is always listed first.
		int slashPosition = primaryExternalStoragePath.indexOf( '/', 1 );
		String root = primaryExternalStoragePath.substring( 0, slashPosition + 1 );
		
    	for ( String folderName : new String[]{ "external_sd", "extSdCard" } )
    	{
    		String path = root + folderName;
    		if ( new File( path ).exists() )
    		{
    			paths.add( path );
    		}
    	}
    	
    	String[] pathArray = new String[ paths.size() ];
    	paths.toArray( pathArray );
    	return pathArray;
    }

	public void createRootFolders() throws Exception
	{
		// Each root is passed whole as the short path under "/", so every missing level of it is
		// created; any failure throws.
		createRootFolder( "/", downloadsPath );
		createRootFolder( "/", pickedPath );
		createRootFolder( "/", appFilesPath );
	}
	
	private void createRootFolder( String rootPath, String directoryShortPath ) throws Exception
	{
        if ( !FileSystem.ensureDirectoryExists( rootPath, directoryShortPath ) )
        {
        	throw new Exception( String.format( "无法创建目录%s/%s", rootPath, directoryShortPath ) );
        }
	}
	
	public String getDownloadedFilePath( String url, String fileName )
	{
		if ( StringHelper.isNullOrEmpty( fileName ) )
		{
			// With no name, the extension is taken from the text after the URL's last dot, e.g.
			// "x.jpg" gives "jpg"; with no dot after the last slash it is "dat".
			int dotPosition = url.lastIndexOf( "." );
			if ( dotPosition == -1 || url.indexOf( '/', dotPosition ) != -1 )
			{
				fileName = "dat";
			}
			else
			{
				fileName = url.substring( dotPosition + 1 );
			}
		}
		return downloadsPath + "/" + getDownloadedFileName( url, fileName );
	}

	public String getPickedFilePath( String extension )
	{
		return pickedPath + "/" + getPickedFileName( extension );
	}
	
	public String getFilePath( String fileName )
	{
		int slashPosition = fileName.lastIndexOf( "/" );
		if ( slashPosition >= 0 )
		{
			// Folder sections are created, with the last section skipped only if it has a dot. So
			// "a/b.txt" creates "a", while "a/b" creates both "a" and "b" as directories.
			FileSystem.ensureDirectoryExists( appFilesPath, fileName );
		}
		return appFilesPath + "/" + fileName;
	}
	
	public String getFolderPath( String folderPath )
	{
		FileSystem.ensureDirectoryExists( appFilesPath, folderPath );
		return appFilesPath + "/" + folderPath;
	}
}
