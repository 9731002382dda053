package com.prilevex.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prilevex.R;
import com.prilevex.controls.ListBox;
import com.prilevex.itemsbox.GridLayout;
import com.prilevex.itemsbox.ItemsBox;
import com.prilevex.lib.L;
import com.prilevex.tools.ScreenInfo;

/**
 * Activity that shows the picker prepared by DefaultSelectFileDialog, which it reads from a static
 * field that setDialog must fill before the activity starts. It lists folders, or goes straight to
 * the files when there is only one folder. Files appear in a three-column grid, and taps toggle
 * them in the dialog's shared list up to the maximum. Confirm, cancel and back first return from a
 * folder's grid to the folder list; otherwise they pop the screen, and onDestroy passes the
 * outcome to dialog.close.
 */
public class SelectFileDialogOverlay extends Activity {

	private FrameLayout container;
	private ListBox folderListBox;
	private ItemsBox fileItemsBox;

	private DefaultSelectFileDialog.Folder selectedFolder;

	private boolean isConfirmed;
	private static DefaultSelectFileDialog dialog;

	private Button confirmButton, cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle("选择图片");
		initialize();

		// With exactly one folder the folder list is skipped, and isOneFolder stops the buttons
		// and back from returning to it. getFolders builds a new object on each call.
		if (dialog.getFolders().size() == 1) {
			isOneFolder = true;
			selectedFolder = dialog.getFolders().get(0);
			showFileList();
		} else {
			folderListBox.setItems(dialog.getFolders());
		}
	}

	private void initialize() {
		setContentView(R.layout.select_file_dialog_overlay);

		container = (FrameLayout) findViewById(R.id.container);

		initFolderItemsBox();
		initFileItemsBox();

		confirmButton = (Button) findViewById(R.id.confirmButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the grid was showing, this click only returns to the folder list, so
				// confirming from a folder's grid takes two presses.
				if (hideFileItems() == false) {
					isConfirmed = true;
					L.pop();
				}
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hideFileItems() == false) {
					isConfirmed = false;
					L.pop();
				}
			}

		});

	}

	private void initFolderItemsBox() {
		folderListBox = new ListBox(this);
		folderListBox.setBackgroundColor(0xff000000);

		folderListBox.removeLine();

		container.addView(folderListBox);

		folderListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {

			@Override
			public void onItemClick(ListBox listbox, Object item) {
				DefaultSelectFileDialog.Folder folder = (DefaultSelectFileDialog.Folder) item;
				selectedFolder = folder;
				showFileList();
			}

		});
	}

	private void initFileItemsBox() {
		GridLayout layout = new GridLayout(this);

		layout.setColumnCount(3);

		// Row height is a third of the screen width less 20, plus 20; for example, 1080 gives 1060
		// / 3 = 353 and rows of 373.
		int width = ScreenInfo.get().widthPixel - 20;
		width /= 3;

		layout.setRowHeight(width + 20);

		fileItemsBox = new ItemsBox(this);

		fileItemsBox.setLayout(layout);
		fileItemsBox.setCellSpacing(10);
		fileItemsBox.setBackgroundColor(0xff000000);
		// The folder list and the grid share the container and are shown one at a time; the grid
		// stays hidden until a folder is chosen.
		fileItemsBox.setVisibility(View.GONE);
		container.addView(fileItemsBox);

		fileItemsBox.setOnItemClickListener(new ItemsBox.OnItemClickListener() {

			@Override
			public void onItemClick(ItemsBox itemsBox, Object item) {
				DefaultSelectFileDialog.FileView fileView = (DefaultSelectFileDialog.FileView) fileItemsBox
						.getCellForItem(item);
				DefaultSelectFileDialog.File file = (DefaultSelectFileDialog.File) item;
				toggleSelectFile(fileView, file);
			}

		});
	}

	public static void setDialog(DefaultSelectFileDialog def) {
		dialog = def;
	}

	private void showFileList() {
		selectedFolder.loadAllFiles();
		fileItemsBox.setItems(selectedFolder.files);
		fileItemsBox.scrollToStart(false);
		fileItemsBox.setVisibility(View.VISIBLE);
		folderListBox.setVisibility(View.GONE);
	}

	private void toggleSelectFile(DefaultSelectFileDialog.FileView fileView,
			DefaultSelectFileDialog.File file) {
		// At the limit only new selections are blocked; deselecting still works.
		if (dialog.getSelectedFiles().size() == dialog.getMaxFileCount()
				&& file.isSelected == false) {
			L.dialog.showMessage(
					String.format("最多只能选择%d张图片", dialog.getMaxFileCount()));
			return;
		}

		file.isSelected = !file.isSelected;
		fileView.bind(file);

		if (file.isSelected) {
			selectedFolder.selectedFileCount++;
			// The contains check keeps each path once in the shared list, since the path may
			// already be there from before the dialog opened.
			if (dialog.getSelectedFiles().contains(file.file.getPath()) == false) {
				dialog.getSelectedFiles().add(file.file.getPath());
			}
		} else {
			selectedFolder.selectedFileCount--;
			// Removes the first path string equal to this file's path.
			dialog.getSelectedFiles().remove(file.file.getPath());
		}
	}

	private boolean isOneFolder;

	private boolean hideFileItems() {
		boolean flag = false;
		// Returns true only when it moved from the grid back to the folder list, and it then calls
		// bind on that list.
		if (isOneFolder == false && fileItemsBox.getVisibility() == View.VISIBLE) {
			flag = true;
			fileItemsBox.setVisibility(View.GONE);
			folderListBox.setVisibility(View.VISIBLE);
			folderListBox.bind();
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// close runs here rather than in the click handlers, so leaving by back also reaches it,
		// with isConfirmed still false, which restores the original selection.
		dialog.close(isConfirmed);
	}

	@Override
	public void onBackPressed() {
		if (hideFileItems() == false) {
			super.onBackPressed();
		}
	}

}
