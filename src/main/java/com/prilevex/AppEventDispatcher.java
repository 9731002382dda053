/*
 * Delivers app-wide events to a view or activity that implements the matching event interface.
 * Each dispatch method asks the shared ViewQuery for the first item of that interface type, casts
 * it and calls its single method; when nothing matches, the event is dropped. Only one receiver
 * gets each event. The query object is static and is reconfigured by every call.
 */
package com.prilevex;

import com.prilevex.info.ViewQuery;

public class AppEventDispatcher {
	/**
	 * Shared by all dispatches; its root view and class filter are reset on each findTarget call.
	 */
	private static ViewQuery viewQuery = new ViewQuery();

	static {
		// Applied once in the static initializer; findTarget never changes it.
		viewQuery.setIncludeCurrentActivity(true);
	}
	
	/**
	 * Returns the first match for interfaceType or null, which every caller checks before
	 * invoking.
	 */
	private static Object findTarget(Class<?> interfaceType) {
		viewQuery.setRootView(null);
		viewQuery.setViewClasses(interfaceType);
		Object target = viewQuery.getFirstItem();
		return target;
	}
	
	public static void dispatchAppStartPlayingAudio(String filePath) {
		AppStartPlayingAudioEvent target = (AppStartPlayingAudioEvent)findTarget(AppStartPlayingAudioEvent.class);
		if(target != null) {
			target.appStartPlayingAudio(filePath);
		}	
	}
	
	public static void dispatchAppStopPlayingAudio(String filePath) {
		AppStopPlayingAudioEvent target = (AppStopPlayingAudioEvent)findTarget(AppStopPlayingAudioEvent.class);
		if(target != null) {
			target.appStopPlayingAudio(filePath);
		}	
	}
	
	public static void dispatchAppPlayAudio(String filePath, int position, TimeSpan totalTime) {
		AppPlayAudioEvent target = (AppPlayAudioEvent)findTarget(AppPlayAudioEvent.class);
		if(target != null) {
			target.appPlayAudio(filePath, position, totalTime);
		}
	}
	
	public static void dispatchAppTakePhoto(String filePath) {
		AppTakePhotoEvent target = (AppTakePhotoEvent)findTarget(AppTakePhotoEvent.class);
		if(target != null) {
			target.appTakePhoto(filePath);
		}	
	}
	
	public static void dispatchAppPickPhoto(String filePath) {
		AppPickPhotoEvent target = (AppPickPhotoEvent)findTarget(AppPickPhotoEvent.class);
		if(target != null) {
			target.appPickPhoto(filePath);
		}	
	}
	
	public static void dispatchAppPickFile(String filePath) {
		AppPickFileEvent target = (AppPickFileEvent)findTarget(AppPickFileEvent.class);
		if(target != null) {
			target.appPickFile(filePath);
		}	
	}
	
	public static void dispatchAppStartDownloading(String url) {
		AppStartDownloadingEvent target = (AppStartDownloadingEvent)findTarget(AppStartDownloadingEvent.class);
		if(target != null) {
			target.appStartDownloading(url);
		}
	}
	
	/**
	 * Sizes pass through unchanged, so a receiver works out any percentage itself, e.g. 512 of
	 * 2048 gives 25 percent.
	 */
	public static void dispatchAppDownloadPercent(String url, int downloadedSize, int totalSize) {
		AppDownloadPercentEvent target = (AppDownloadPercentEvent)findTarget(AppDownloadPercentEvent.class);
		if(target != null) {
			target.appDownloadPercent(url, downloadedSize, totalSize);
		}
	}
	
	public static void dispatchAppCompleteDownloading(String url, String localFilePath) {
		AppCompleteDownloadingEvent target = (AppCompleteDownloadingEvent)findTarget(AppCompleteDownloadingEvent.class);
		if(target != null) {
			target.appCompleteDownloading(url, localFilePath);
		}
	}
	
	public static void dispatchAppFailToDownload(String url) {
		AppFailToDownloadEvent target = (AppFailToDownloadEvent)findTarget(AppFailToDownloadEvent.class);
		if(target != null) {
			target.appFailToDownload(url);
		}
	}

	/**
	 * dispatchInfo, dispatchWarning and dispatchError differ only in the MessageLevel they pass
	 * on.
	 */
	public static void dispatchInfo(int resId) {
		dispatchAppMessage(resId, MessageLevel.Info);
	}

	public static void dispatchWarning(int resId) {
		dispatchAppMessage(resId, MessageLevel.Warning);
	}
	
	public static void dispatchError(int resId) {
		dispatchAppMessage(resId, MessageLevel.Error);
	}
	
	/**
	 * The resource id is turned into text only after a target is found, through
	 * AppContext.getString, which needs a current activity.
	 */
	private static void dispatchAppMessage(int resId, MessageLevel level) {
		AppMessageEvent target = (AppMessageEvent)findTarget(AppMessageEvent.class);
		if(target != null) {
			target.appMessage(AppContext.getString(resId), level);
		}
	}
}
