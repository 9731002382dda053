/*
 * Holds process-wide static state and runs application startup in init, which must be called
 * before the getters, since every field except options stays null until then. init starts activity
 * tracking and creates the root folders. It looks up the app's generated raw resource class by
 * reflection, registers the database entity classes and opens the database, and loads service
 * metadata when present. Finally it queues a background task that deletes stored download files
 * and their records. A failure in folder creation or metadata parsing is rethrown as
 * AppCannotStartException carrying the original message.
 */
package com.prilevex;

import android.app.Activity;
import android.app.Application;

import com.prilevex.activity.ActivityContext;
import com.prilevex.db.Database;
import com.prilevex.db.EntityRepository;
import com.prilevex.filetransfer.SysDowloadingFileStore;
import com.prilevex.filetransfer.SysDownloadingFile;
import com.prilevex.filetransfer.SysDownloadingFileDB;
import com.prilevex.service.ServiceMetadata;
import com.prilevex.storage.FileLocationResolver;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;

import java.util.ArrayList;

public class AppContext {
	private static Application _application;
	private static ActivityContext _activityContext;
	private static FileLocationResolver fileLocationResolver;
	
	/**
	 * Created when the class loads, so options() works even before init runs.
	 */
	private static AppOptions options = new AppOptions();
	
	public static FileLocationResolver getFileLocationResolver() {
		return fileLocationResolver;
	}
	
	public static Application getApplication() {
		return _application;
	}
	
	public static ActivityContext getActivityContext() {
		return _activityContext;
	}
	
	public static AppOptions options() {
		return options;
	}

	/**
	 * Requires init to have run, since _activityContext is null before then.
	 */
	public static Activity getContext() {
		return _activityContext.getCurrentActivity();
	}
	
	public static void init(Application application) {
		_application = application;
		_activityContext = new ActivityContext();
		_application.registerActivityLifecycleCallbacks(_activityContext);
		fileLocationResolver = new FileLocationResolver();
 
		// A failure here aborts startup, and only the message of the original exception is kept.
		try {
			fileLocationResolver.createRootFolders();
		}
		catch(Exception ex) {
			throw new AppCannotStartException(ex.getMessage());
		}
		
		Class<?> rawClass = null;
		// R$raw is the nested raw-resource class generated under the app package; when the lookup
		// fails, rawClass stays null.
		try {
			rawClass = Class.forName(_application.getPackageName() + ".R$raw");
		}
		catch(ClassNotFoundException e) {
		}
		
		// Called even with a null rawClass, so the built-in download entity is still registered
		// and the database still opened.
		registerAppMetadata(rawClass);
		if(rawClass != null) {
			registerServiceMetadata(rawClass);
		}

		// Runs on the concurrent pool after the database is open: it deletes the file of each
		// stored download record, then clears the whole store.
		TaskPool.obtainConcurrent().addTask(new Task() {	
			@Override
			public void execute() throws Exception {
				for(SysDownloadingFile file : SysDowloadingFileStore.selectAll()) {
					file.deleteFile();
				}
				SysDowloadingFileStore.deleteAll();
			}
		});
	}

	/**
	 * Reads the service_metadata raw id and the R$string class by reflection. Any lookup failure
	 * leaves serviceMetadata at 0 or stringClass null and silently skips registration.
	 */
	private static void registerServiceMetadata(Class<?> rawClass) {
		int serviceMetadata = 0;
		Class<?> stringClass = null;
		
		try {
			serviceMetadata = rawClass.getField("service_metadata").getInt(null);
			stringClass = Class.forName(_application.getPackageName() + ".R$string");
		} 
		catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {}

		
		// 0 is the value left when the field lookup failed.
		if(serviceMetadata > 0 && stringClass != null) {
			try {
				ServiceMetadata.register(_application.getResources().openRawResource(serviceMetadata), stringClass);
			}
			catch(Exception ex) {
				throw new AppCannotStartException("Register service_metadata failed.\r\n" + ex.getMessage());
			}
		}
	}

	/**
	 * SysDownloadingFileDB is always first; classes listed in the app_metadata raw resource are
	 * appended after it, then the repository is registered before Database.open is called.
	 */
	private static void registerAppMetadata(Class<?> rawClass) {
		ArrayList<Class<?>> dbClasses = new ArrayList<Class<?>>();
		dbClasses.add(SysDownloadingFileDB.class);
		
		if(rawClass != null) {
			int appMetadata = 0;
			try {
				appMetadata = rawClass.getField("app_metadata").getInt(null);
			} 
			catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
			}
			
			// When app_metadata is absent, this empty AppMetadata contributes no classes.
			AppMetadata app = new AppMetadata();
			if(appMetadata > 0) {
				try {
					app.register(_application.getResources().openRawResource(appMetadata));
				}
				catch(Exception ex) {
					throw new AppCannotStartException("Register app_metadata failed.\r\n" + ex.getMessage());
				}
			}
			
			for(Class<?> dbClass : app.getDbClasses()) {
				dbClasses.add(dbClass);
			}
		}
		
		// Converted to an array because EntityRepository.register takes one.
		Class[] dbClassArray = new Class[dbClasses.size()];
		dbClasses.toArray(dbClassArray);
		
		EntityRepository.register(dbClassArray);
		Database.open(_application);
	}

	/**
	 * Resolves through the current activity's resources, so an activity must be tracked at call
	 * time.
	 */
	public static String getString(int id) {
		return _activityContext.getCurrentActivity().getResources().getString(id);
	}
}
