/*
 * Opens the album by showing a new image-selection operation on each call.
 */
package com.prilevex.impl;

import com.prilevex.device.Album;
import com.prilevex.operations.SelectImageOperation;

public class DefaultAlbum extends Album {

	@Override
	public void open() {
		new SelectImageOperation().show();
	}

}
