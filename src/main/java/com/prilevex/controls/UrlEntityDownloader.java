package com.prilevex.controls;

import com.prilevex.AppContext;
import com.prilevex.filetransfer.DownloadScheduler;
import com.prilevex.filetransfer.DownloadSchedulerListener;
import com.prilevex.filetransfer.DownloadTask;
import com.prilevex.storage.FileSystem;
import com.prilevex.tools.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * Updates the file path of {@link IUrlEntity} objects when their downloads finish.
 * It keeps the IUrlEntity objects that are waiting for a download.
 * 
 * @see IUrlEntity
 */

public class UrlEntityDownloader implements DownloadSchedulerListener{
	/**
	 * Eager singleton; the constructor registers it with DownloadScheduler once.
	 */
	private static UrlEntityDownloader instance= new UrlEntityDownloader();
	
    /**
     * Used as a set, with values always null. Keys rely on IUrlEntity equals and hashCode.
     */
    private HashMap<IUrlEntity, Object> items;
    
    public static UrlEntityDownloader getInstance(){
    	return instance;
    }
	
    protected UrlEntityDownloader(){
        this.items = new HashMap<IUrlEntity, Object>();
        DownloadScheduler.getInstance().addListener(this);
    }
    
    /** 
     * Remove an IUrlEntity object from the list.
     * @param urlEntity Object that would be removed.
    */	
    public void remove(IUrlEntity urlEntity) {
		// A removed entity no longer gets its file path set by later callbacks.
		items.remove(urlEntity);
    }
    
    /** 
     * Submit an url and related extension. If the file is already downloaded, urlEntity's filePath
     * is set at once; otherwise a download is scheduled and urlEntity's filePath is updated when it finishes.
     * @param urlEntity Object that would affect.
     * @param url relative url, which should be submit to downloader.
     * @param extension relative extension, which should be submit to downloader. 
    */	
    public void submitDownload(IUrlEntity urlEntity, String url, String extension) {
		String filePath = AppContext.getFileLocationResolver().getDownloadedFilePath(url, extension);
		// A url still downloading counts as pending even if its file already exists.
		if (DownloadScheduler.getInstance().isDownloadingUrl(url) || FileSystem.fileExists(filePath) == false) {
			urlEntity.setWaitDownload();
			DownloadScheduler.getInstance().addDownloadTask(url, extension, null);			
			this.items.put(urlEntity, null);
		}
		else{
			urlEntity.setFilePath(filePath);
		}
    }
    
    /**
     * Linear scan of all waiting entities. Returns null, not an empty list, when none match.
     */
    private ArrayList<IUrlEntity> findEntityByUrl(String url){
    	ArrayList<IUrlEntity> result = null;
    	for(IUrlEntity item : this.items.keySet()){
    		if(StringHelper.equals(item.getUrl(), url)){
    			if(result == null){
    				result = new ArrayList<IUrlEntity>();
    			}
    			result.add(item);
    		}
    	}
    	return result;
    }

	@Override
	public void downloadSubmitted(String url) {		
	}

	@Override
	public void downloadStarted(String url) {
	}

	@Override
	public void downloadProgress(String url, DownloadTask task) {
	}

	@Override
	public void downloadSucceeded(String url, String filePath) {
		this.applyFilePath(url, filePath);
	}

	@Override
	public void downloadFailed(String url) {
		// A failure sets a null path, so waiting entities still leave the waiting map.
		this.applyFilePath(url, null);
	}
	
	private void applyFilePath(String url, String filePath){
		ArrayList<IUrlEntity> urlEntities = this.findEntityByUrl(url);
		if(urlEntities != null){
			for(IUrlEntity urlEntity : urlEntities){
				urlEntity.setFilePath(filePath);
				// Safe while looping, since the loop runs over the separate list from
				// findEntityByUrl.
				this.items.remove(urlEntity);
			}
		}
	}
}
