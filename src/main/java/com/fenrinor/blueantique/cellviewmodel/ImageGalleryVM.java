/*
 * Carries a single image url and maps itself to ImageGalleryCell for display.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.ImageGalleryCell;

public class ImageGalleryVM implements IViewModel{
	public String url;
	
	public Class<?> getViewClass() {
		return ImageGalleryCell.class;
	}
}
