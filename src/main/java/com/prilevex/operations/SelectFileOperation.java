/*
 * Opens a file dialog at the first SD card path with directory selection turned off, and
 * dispatches the picked path as a pick-file event.
 */
package com.prilevex.operations;

import android.content.Intent;

import com.prilevex.AppContext;
import com.prilevex.AppEventDispatcher;

public class SelectFileOperation extends Operation
{
	private static final long serialVersionUID = -2037481270302706513L;

	@Override
	protected android.content.Intent createIntent()
	{
		Intent intent = new Intent(AppContext.getApplication(), FileDialog.class);
		// Requires at least one SD card path.
		intent.putExtra("START_PATH", AppContext.getFileLocationResolver().getAllSdCardPaths()[0]);
		intent.putExtra("CAN_SELECT_DIR", false);

		return intent;
	}

	@Override
	public void onActivityResult(android.content.Intent data, int resultCode)
	{
		// Any other result, such as a cancel, dispatches nothing.
		if (resultCode == android.app.Activity.RESULT_OK)
		{
			AppEventDispatcher.dispatchAppPickFile(data.getStringExtra("RESULT_PATH"));
		}
	}
}
