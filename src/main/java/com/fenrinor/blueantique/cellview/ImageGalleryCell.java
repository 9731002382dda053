/*
 * One page of an image gallery, wrapping a single ImagePreview from cell_image_gallery. bind loads
 * the model's url with setFileUrl. When the url is null, it recycles the preview and starts no
 * load.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilevex.controls.ImagePreview;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.ImageGalleryVM;

public class ImageGalleryCell extends FrameLayout implements IView {
	private ImagePreview imagePreview;
	
	public ImageGalleryCell(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cell_image_gallery);
		imagePreview = findViewById(R.id.imagePreview);
		// Fit mode is switched on once in the constructor and is not changed by bind.
		imagePreview.setFitImage(true);
	}

	@Override
	public void bind(Object data) {
		ImageGalleryVM vm = (ImageGalleryVM) data;
		String url = vm.url;
		if (url != null) {
			imagePreview.getSource().setFileUrl(url, null);
		}
		else {
			imagePreview.recycle();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		imagePreview.setVisibility(visibility);
	}
	
}
