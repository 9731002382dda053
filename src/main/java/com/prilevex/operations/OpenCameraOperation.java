/*
 * Launches the camera to write a photo to a fixed file. On return it scales the photo, rotates it
 * by 90 degrees for one phone brand, saves a copy and dispatches the copy's path as a take-photo
 * event. The fixed file is deleted before launch and again after processing.
 */
package com.prilevex.operations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.prilevex.AppContext;
import com.prilevex.AppEventDispatcher;
import com.prilevex.imaging.ImageHelper;
import com.prilevex.storage.FileSystem;
import com.prilevex.tools.AppInfo;

import java.io.File;

public class OpenCameraOperation extends ImageOperationBase
{
	private static final String FILE_PATH = "camera.jpg";
	private static final long serialVersionUID = 1145707462901432251L;
	private File file;

	@Override
	public void onActivityResult(Intent data, int resultCode)
	{
		// resultCode and data are not consulted; processing always reads the file at the path
		// rebuilt from FILE_PATH.
		String filePath = AppContext.getFileLocationResolver().getFilePath(FILE_PATH);
		onResult(filePath);
	}

	@Override
	public Intent createIntent()
	{
		file = new File(AppContext.getFileLocationResolver().getFilePath(FILE_PATH));
		// Removing an earlier capture keeps it from being processed again.
		file.delete();

		Uri outputFileUri = Uri.fromFile(file);

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file rather than return
		// a thumbnail.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		return cameraIntent;
	}

	@Override
	protected void onResult(String filePath)
	{
		super.onResult(filePath);
		// Runs after the base class has saved its own copy, so the capture file is no longer
		// needed.
		FileSystem.deleteFile(filePath);
	}

	@Override
	protected void sendAppEvent(String path)
	{
		AppEventDispatcher.dispatchAppTakePhoto(path);
	}

	private static int getRotationDegrees()
	{
		String brand = AppInfo.getPhoneBrandName();

		// Lowercasing makes the brand match case-insensitive; a null brand or any other brand
		// gives 0.
		return brand != null && brand.toLowerCase().contains("samsung") ? 90 : 0;
	}

	@Override
	protected Bitmap getNormalizedImage(Bitmap image)
	{
		int degrees = getRotationDegrees();
		if (degrees != 0)
		{
			image = ImageHelper.rotateBitmap(image, degrees);
		}
		return image;
	}
}
