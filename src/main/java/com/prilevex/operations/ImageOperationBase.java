/*
 * Base for operations that receive an image file. It scales the image so its longer side is
 * maximumSize pixels, lets the subclass normalize it, saves it as a new JPEG and reports the saved
 * path, or null when loading fails.
 */
package com.prilevex.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilevex.AppContext;
import com.prilevex.imaging.ImageHelper;
import com.prilevex.storage.FileSystem;

public abstract class ImageOperationBase extends Operation
{
	private static final long serialVersionUID = -8674089932737113677L;
	private int maximumSize = 800;

	public void setMaximumSize(int maximumSize)
	{
		this.maximumSize = maximumSize;
	}

	protected void onResult(String filePath)
	{
		int targetWidth;
		int targetHeight;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the dimensions; no pixels are loaded at this step.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		// Example: a 3264x2448 image with the default 800 gives 800x600, so maxMemory is 800*600*4
		// = 1,920,000 bytes.
		if (options.outWidth >= options.outHeight)
		{
			targetWidth = this.maximumSize;
			targetHeight = (int) ((float) targetWidth * options.outHeight / options.outWidth);
		}
		else
		{
			targetHeight = this.maximumSize;
			targetWidth = (int) ((float) targetHeight * options.outWidth / options.outHeight);
		}

		// Four bytes per pixel of the target size, passed as the memory budget for decoding.
		int maxMemory = targetWidth * targetHeight * 4;

		Bitmap image = ImageHelper.loadImageFromFile(filePath, maxMemory);
		if (image == null)
		{
			sendAppEvent(null);
			return;
		}
		image = getNormalizedImage(image);

		String targetFilePath = AppContext.getFileLocationResolver().getPickedFilePath("jpg");
		FileSystem.saveImage(image, targetFilePath);
		if (!image.isRecycled())
		{
			image.recycle();
		}
		// Sent after saving, so receivers get a file that already exists at that path.
		sendAppEvent(targetFilePath);

	}
	
	protected abstract void sendAppEvent(String path);
	protected abstract Bitmap getNormalizedImage(Bitmap image);

}
