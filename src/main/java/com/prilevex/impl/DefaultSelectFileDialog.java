/*
 * Backs a multi-file picker. show stores the folders and callback, registers itself with
 * SelectFileDialogOverlay and pushes that screen. Folder and File view models wrap FolderInfo and
 * FileInfo, and a file is marked selected when its path is in the shared selectedFiles list.
 * setSelectedFiles must run before show, because it keeps the caller's list for live edits and
 * takes a copy for rollback. close restores the copy on cancel, runs the callback only on confirm,
 * then drops the list, the callback and the overlay link.
 */
package com.prilevex.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.controls.ImageBox;
import com.prilevex.device.SelectFileDialog;
import com.prilevex.info.FileInfo;
import com.prilevex.info.FolderInfo;
import com.prilevex.lib.L;
import com.prilevex.model.IView;
import com.prilevex.model.IViewModel;
import com.prilevex.tools.ScreenInfo;
import com.prilevex.tools.ViewExtensions;

import java.util.ArrayList;

public class DefaultSelectFileDialog extends SelectFileDialog {

	/**
	 * getViewClass reads these fields on every call, so the setters also affect view models that
	 * already exist.
	 */
	private Class<?> folderViewClass = DefaultFolderView.class;
	private Class<?> fileViewClass = DefaultFileView.class;

	public void setFolderViewClass(Class<?> folderViewClass) {
		this.folderViewClass = folderViewClass;
	}
	
	public void setFileViewClass(Class<?> fileViewClass) {
		this.fileViewClass = fileViewClass;
	}

	private Runnable callback;
	private ArrayList<FolderInfo> folders;
	private ArrayList<String> selectedFiles;
	/**
	 * Snapshot of the selection taken when setSelectedFiles ran; close uses it to undo edits on
	 * cancel.
	 */
	private ArrayList<String> copiedSelectedFiles;
	private int maxFileCount;
	private String[] extensions;

	public int getMaxFileCount() {
		return maxFileCount;
	}

	/**
	 * Builds new Folder view models on each call, so load state and selectedFileCount do not carry
	 * over between calls. Each Folder starts with the files its FolderInfo already holds and with
	 * isAllFilesLoaded false.
	 */
	public ArrayList<Folder> getFolders() {
		ArrayList<Folder> folderVMs = new ArrayList<DefaultSelectFileDialog.Folder>();
		for (FolderInfo folderInfo : folders) {
			Folder folderVM = new Folder();
			folderVM.setName(folderInfo.getName());
			folderVM.folder = folderInfo;
			folderVM.files = new ArrayList<DefaultSelectFileDialog.File>();
			folderVM.setFiles(folderInfo.getFiles());
			folderVMs.add(folderVM);
		}
		return folderVMs;
	}

	@Override
	public ArrayList<String> getSelectedFiles() {
		return selectedFiles;
	}

	@Override
	public void setSelectedFiles(ArrayList<String> originalSelectedFiles) {
		// Keeps the caller's own list, so selections made in the overlay edit that list directly.
		this.selectedFiles = originalSelectedFiles;
		copiedSelectedFiles = new ArrayList<String>();
		for (String file : originalSelectedFiles) {
			copiedSelectedFiles.add(file);
		}
	}
	
	@Override
	public void setMaxFileCount(int maxFileCount) {
		this.maxFileCount = maxFileCount;
	}
	
	@Override
	public void setExtensions(String... extensions) {
		this.extensions = extensions;
	}

	@Override
	public void show(ArrayList<FolderInfo> folders, Runnable callback) {
		this.callback = callback;
		this.folders = folders;
		SelectFileDialogOverlay.setDialog(this);
		L.push(SelectFileDialogOverlay.class);
	}

	public void close(boolean isConfirmed) {
		// On cancel the caller's list is refilled in place from the snapshot. For example, start
		// with [a], the user adds b, then cancels: the list is [a] again.
		if (!isConfirmed) {
			selectedFiles.clear();
			for (String file : copiedSelectedFiles) {
				selectedFiles.add(file);
			}
		}

		// After this, getSelectedFiles returns null until setSelectedFiles is called again, so it
		// must be called before the next show.
		selectedFiles = null;
		SelectFileDialogOverlay.setDialog(null);
		if (isConfirmed) {
			callback.run();
		}
		callback = null;
	}

	/**
	 * View model for one folder. isAllFilesLoaded makes the full listing load only once, and the
	 * overlay adjusts selectedFileCount as files are toggled.
	 */
	public class Folder implements IViewModel {

		public String name;
		public boolean isAllFilesLoaded;
		public int selectedFileCount;
		public FolderInfo folder;
		public ArrayList<File> files;

		@Override
		public Class<?> getViewClass() {
			return folderViewClass;
		}

		public void loadAllFiles() {
			if (!isAllFilesLoaded) {
				isAllFilesLoaded = true;
				// Loads with the extensions given to setExtensions, then rebuilds the File view
				// models so their flags match the current selection.
				folder.loadAllFiles(extensions);
				setFiles(folder.getFiles());
			}
		}
		
		/**
		 * Looks up each path in selectedFiles, so that list must be set first; a file chosen
		 * before the dialog opened shows as checked.
		 */
		public void setFiles(ArrayList<FileInfo> files){
			this.files = new ArrayList<DefaultSelectFileDialog.File>();
			for (FileInfo fileInfo : files) {
				File fileVM = new File();
				fileVM.file = fileInfo;
				fileVM.setName();
				fileVM.isSelected = selectedFiles.contains(fileInfo.getPath());
				this.files.add(fileVM);
			}
		}
		
		public void setName(String name) {
			// Two specific folder names get fixed Chinese display labels; every other name is
			// shown unchanged.
			if (name.equals("QQ_Images")) {
				this.name = "QQ聊天图片";
			} else if (name.equals("QQfile_recv")) {
				this.name = "QQ传输图片";
			} else {
				this.name = name;
			}
		}

	}

	public class File implements IViewModel {

		public String name;
		public FileInfo file;
		public boolean isSelected;

		@Override
		public Class<?> getViewClass() {
			return fileViewClass;
		}

		/**
		 * Takes the text between the last slash and the last dot, for example
		 * /sdcard/DCIM/img01.jpg gives img01. With no slash, or with the dot before the slash, the
		 * whole path is used. A 32-character lowercase alphanumeric result is then replaced by a
		 * fixed untitled label.
		 */
		public void setName() {
			String path = file.getPath();
			int position_slash = path.lastIndexOf('/');
			int position_dot = path.lastIndexOf('.');
			if (position_slash >= 0 && position_dot > position_slash) {
				name = path.substring(position_slash + 1, position_dot);
			} else {
				name = path;
			}
			if (testIfGuid(name)) {
				name = "未命名";
			}
		}

		// 判断字符串长度是否等于32且只由数字和小写字母组成
		private boolean testIfGuid(String s) {
			// The flag is set only when the loop reaches the last index without breaking. Any
			// character outside 0-9 and a-z, including an uppercase letter, leaves it false.
			boolean isGuid = false;
			if (s.length() == 32) {
				for (int i = 0; i <= s.length() - 1; i++) {
					char c = s.charAt(i);
					if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z')) {
						break;
					}
					if (i == s.length() - 1) {
						isGuid = true;
					}
				}
			}
			return isGuid;
		}

	}

	/**
	 * Base for replaceable folder views; bind casts its data to Folder, so it must receive only
	 * Folder view models.
	 */
	public static abstract class FolderView extends FrameLayout implements
			IView {
		public FolderView(Context context) {
			super(context);
		}

		@Override
		public void bind(Object data) {
			bindFolder((Folder) data);
		}

		protected abstract void bindFolder(DefaultSelectFileDialog.Folder data);
	}

	public static abstract class FileView extends FrameLayout implements IView {
		public FileView(Context context) {
			super(context);
		}

		@Override
		public void bind(Object data) {
			bindFile((File) data);
		}

		public abstract void bindFile(DefaultSelectFileDialog.File data);
	}
	
	static class DefaultFolderView extends FolderView {

		private ImageBox primaryImageBox;
		private TextView folderNameTextView;
		
		public DefaultFolderView(Context context) {
			super(context);
			ViewExtensions.loadLayout(this, R.layout.selectmultiplefiles_default_folder_view);
			
			primaryImageBox = (ImageBox) findViewById(R.id.primaryImageBox);
			folderNameTextView = (TextView) findViewById(R.id.folderNameTextView);
			
			primaryImageBox.getSource().setLimitSize(1024 * 1024);
		}
		
		@Override
		protected void bindFolder(Folder folder) {
			// Uses the first file as the folder's cover image; an empty folder gets a null path.
			primaryImageBox.getSource().setFilePath(
					folder.files.size() > 0 ? folder.files.get(0).file
							.getPath() : null);
			
			folderNameTextView.setText(folder.name);
		}

	}
	
	static class DefaultFileView extends FileView {

		private ImageBox imageBox;
		private ImageView selectedImageView;
		private TextView fileNameTextView;

		public DefaultFileView(Context context) {
			super(context);
			ViewExtensions.loadLayout(this, R.layout.selectmultiplefiles_default_file_view);
			
			imageBox = (ImageBox) findViewById(R.id.imageBox);
			selectedImageView = (ImageView) findViewById(R.id.selectedImageView);
			fileNameTextView = (TextView) findViewById(R.id.fileNameTextView);
			
			imageBox.getSource().setLimitSize(1024 * 1024);

			// Sets the thumbnail height to a third of the screen width less 10, using integer
			// division; for example, 1080 gives 1070 / 3 = 356.
			int width = ScreenInfo.get().widthPixel - 10;
			width /= 3;

			imageBox.getLayoutParams().height = width;
		}

		@Override
		public void bindFile(File file) {
			// INVISIBLE keeps the check mark's space, so the layout does not shift when selection
			// changes.
			selectedImageView.setVisibility(file.isSelected ? View.VISIBLE
					: View.INVISIBLE);
			imageBox.getSource().setFilePath(file.file.getPath());
			fileNameTextView.setText(file.name);
		}

	}
	
}
