/*
 * Exposes device actions (playback, photo capture, photo and file picking, timed recording) by
 * forwarding each one to the DeviceShell singleton. The two image selectors first build their
 * search directories from every SD card root that the file location resolver reports. They then
 * request up to maxFileCount jpg or png files, passing selectedFiles and callback through
 * unchanged.
 */
package com.prilevex.lib;

import com.prilevex.AppContext;
import com.prilevex.TimeSpan;
import com.prilevex.device.DeviceShell;
import com.prilevex.device.FileCallback;

import java.util.ArrayList;

public class DeviceLib {
	//Play
	public void play(String filePath){
		DeviceShell.getInstance().play(filePath);
	}
	public void stopPlaying(){
		DeviceShell.getInstance().stopPlaying();
	}
	
	
	//Take photo
	public void takePhoto(){
		DeviceShell.getInstance().takePhoto();
	}
	
	
	//Select
	public void pickPhoto(){
		DeviceShell.getInstance().pickPhoto();
	}
	public void pickFile(){
		DeviceShell.getInstance().pickFile();
	}

	public void record(TimeSpan timeSpan, FileCallback callback){
		DeviceShell.getInstance().record(timeSpan, callback);
	}
	
	public void selectImages(int maxFileCount, ArrayList<String> selectedFiles, Runnable callback){
		ArrayList<String> directories = new ArrayList<String>();
		for(String rootPath : AppContext.getFileLocationResolver().getAllSdCardPaths()){
			directories.add(rootPath);
		}
		// selectMultipleFiles takes an array, so the list is copied into one of matching size.
		String[] directoryArray = new String[directories.size()];
		directories.toArray(directoryArray);
		
		DeviceShell.getInstance().selectMultipleFiles(maxFileCount, new String[]{ "jpg", "png" }, selectedFiles, directoryArray, callback);
	} //End selectImages
	
	public void selectAlbumImages(int maxFileCount, ArrayList<String> selectedFiles, Runnable callback){
		ArrayList<String> directories = new ArrayList<String>();
		for(String rootPath : AppContext.getFileLocationResolver().getAllSdCardPaths()){
			// The search is limited to each card's DCIM folder; a root of /storage/sdcard becomes
			// /storage/sdcard/DCIM.
			directories.add(rootPath + "/DCIM");
		}
		String[] directoryArray = new String[directories.size()];
		directories.toArray(directoryArray);
		
		DeviceShell.getInstance().selectMultipleFiles(maxFileCount, new String[]{ "jpg", "png" }, selectedFiles, directoryArray, callback);
	} //End selectAlbumImages
	
} //End Class
