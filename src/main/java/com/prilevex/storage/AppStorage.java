/*
 * Measures and clears the app's three storage folders (downloads, picked files, app files) on the
 * concurrent task pool. Each public method queues a task whose execute walks the folders
 * recursively and whose onComplete calls the caller's callback. The task's info field carries the
 * totals from execute to onComplete.
 */
package com.prilevex.storage;

import com.prilevex.AppContext;
import com.prilevex.Callback;
import com.prilevex.ObjectCallback;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;

import java.io.File;

public class AppStorage
{
	public void getInfoAsync( final ObjectCallback< AppStorageInfo > callback )
	{
		TaskPool.obtainConcurrent().addTask( new Task() 
		{
			// A new task and a new info object are made on every call, so totals from different
			// calls never mix.
			private AppStorageInfo info;
			
			@Override
			public void execute() throws Exception 
			{
				info = new AppStorageInfo();
				getInfoRecursive( new File( AppContext.getFileLocationResolver().getDownloadsPath() ), info );
				getInfoRecursive( new File( AppContext.getFileLocationResolver().getPickedPath() ), info );
				getInfoRecursive( new File( AppContext.getFileLocationResolver().getAppFilesPath() ), info );
			}

			@Override
			public void onComplete() 
			{
				callback.run( info );
			}
		} );
	}
	
	public void clearAsync( final Callback callback )
	{
		TaskPool.obtainConcurrent().addTask( new Task() 
		{
			@Override
			public void execute() throws Exception 
			{
				clearRecursive( new File( AppContext.getFileLocationResolver().getDownloadsPath() ) );
				clearRecursive( new File( AppContext.getFileLocationResolver().getPickedPath() ) );
				clearRecursive( new File( AppContext.getFileLocationResolver().getAppFilesPath() ) );
				// clearRecursive deletes each root folder as well, so the roots are recreated
				// here; without this, later paths built under them would have no parent directory.
				AppContext.getFileLocationResolver().createRootFolders();
			}

			@Override
			public void onComplete() 
			{
				callback.run();
			}
		} );
	}
	
	private void getInfoRecursive( File folder, AppStorageInfo info )
	{
		// Every entry that is not a plain file is descended into, so files at any depth are each
		// counted once.
		for( File file : folder.listFiles() )
		{
			if ( file.isFile() )
			{
				info.scanFile( file );
			}
			else
			{
				getInfoRecursive( file, info );
			}
		}
	}
	
	private void clearRecursive( File folder )
	{
		for( File file : folder.listFiles() )
		{
			if ( file.isFile() )
			{
				file.delete();
			}
			else
			{
				clearRecursive( file );
			}
		}
		// This runs after the children are gone because File.delete removes a directory only when
		// it is empty.
		folder.delete();
	}
}
