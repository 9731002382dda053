/*
 * Picks an image from the device gallery and hands it on as a local file path. createIntent opens
 * the picker. onActivityResult copies the chosen content into a fixed file, passes that path to
 * onResult, and then deletes the file. A failed copy reports null through sendAppEvent, which
 * dispatches the pick-photo event. getNormalizedImage returns the image unchanged.
 */
package com.prilevex.operations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.prilevex.AppContext;
import com.prilevex.AppEventDispatcher;
import com.prilevex.storage.FileSystem;
import com.prilevex.tools.StreamHelper;

import java.io.FileOutputStream;
import java.io.InputStream;

/** 从相册选择图片 */
public class SelectImageOperation extends ImageOperationBase
{
	private static final String FILE_PATH = "gallery.jpg";
	private static final long serialVersionUID = 3407431917458213342L;

	@Override
	protected Intent createIntent()
	{
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	@Override
	public void onActivityResult(Intent data, int resultCode)
	{
		// A cancel sends nothing.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
		{
			return;
		}

		// Copies the picked image to a file of its own before it is scaled.
		String filePath = AppContext.getFileLocationResolver().getFilePath(FILE_PATH);
		InputStream input = null;
		FileOutputStream output = null;
		try
		{
			input = AppContext.getApplication().getContentResolver().openInputStream(data.getData());
			output = new FileOutputStream(filePath);
			StreamHelper.writeStream(output, input);
			// Closing inside the try lets a failed close count as a failed copy; the finally block
			// then covers the early exits.
			output.close();
			input.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendAppEvent(null);
			return;
		}
		finally
		{
			StreamHelper.closeQuietly(output);
			StreamHelper.closeQuietly(input);
		}
		// The copy is deleted as soon as onResult returns, so onResult must be done with the file
		// by then.
		onResult(filePath);
		FileSystem.deleteFile(filePath);
	}

	@Override
	protected void sendAppEvent(String path)
	{
		AppEventDispatcher.dispatchAppPickPhoto(path);
	}

	@Override
	protected Bitmap getNormalizedImage(Bitmap image)
	{
		return image;
	}
}
