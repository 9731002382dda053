/*
 * The receiver that the image cache hands bitmaps to and later takes them back from.
 */
package com.prilevex.storage;

import android.graphics.Bitmap;

public interface ICachedImageConsumer 
{
	int getResourceId();
	String getFilePath();
	void onProvideCachedImage( Bitmap bitmap );
	void relinquishImage();
}
