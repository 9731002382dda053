/*
 * Shows a full-screen pager of images whose URLs and starting page the caller puts in static
 * fields before launching. onCreate clears unreferenced cached images, builds one ImageGalleryVM
 * per URL, and opens the PageBox at pageIndex. onDestroy nulls every item's URL and rebinds the
 * pager.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.controls.PageBox;
import com.prilevex.storage.ImageCache;
import com.fenrinor.blueantique.cellviewmodel.ImageGalleryVM;

import java.util.ArrayList;

public class ImageGalleryActivity extends Activity {

	//--------------------------
	// instance data
	//--------------------------
	public static ArrayList<String> urls;
	/**
	 * Both statics must be set before this activity starts. onCreate iterates urls directly, so a
	 * null list would throw.
	 */
	public static int pageIndex;
	
	//--------------------------
	// view
	//--------------------------
	private PageBox pageBox;
	
	//--------------------------
	// instance data
	//--------------------------
	private ArrayList<ImageGalleryVM> items;

	//--------------------------
	// initialization
	//--------------------------
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ImageCache.getInstance().removeUnreferencedImages();
        
        pageBox = new PageBox(this);
        setContentView(pageBox);
        
        items = new ArrayList<ImageGalleryVM>();
        for(String url : urls) {
        	ImageGalleryVM item = new ImageGalleryVM();
        	item.url = url;
        	items.add(item);
        }
        pageBox.setItems(items);
        // Applied after setItems so the requested index refers to pages that already exist.
        pageBox.setPageIndex(pageIndex);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// clear the urls so the rebound pages release their images
		for(ImageGalleryVM item : items) {
			item.url = null;
		}
        pageBox.bind();
	}
	
}
