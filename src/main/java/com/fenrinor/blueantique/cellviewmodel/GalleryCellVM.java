/*
 * Carries a single image url for a cell and maps itself to GalleryCellView.
 */
package com.fenrinor.blueantique.cellviewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.cellview.GalleryCellView;

public class GalleryCellVM implements IViewModel{
	public String url;
	@Override
	public Class<?> getViewClass() {
		return GalleryCellView.class;
	}
}
