/*
 * Routes app-level media requests to swappable device implementations held by one lazily created
 * shared instance: playing audio, taking or picking photos, picking files, recording audio and
 * choosing several files. Playback and recording each run a 90 ms TickTimer that reports progress
 * while the device runs. The device's stop callback tears that timer down and reports the end
 * through AppEventDispatcher. A recording ends when the record dialog closes, the recorder stops,
 * or a poll sees the duration used up; the file is then kept or deleted and handed to the caller's
 * FileCallback. Multi-file selection shows a progress dialog, scans folders in a pooled task, then
 * opens the selection dialog.
 */
package com.prilevex.device;

import android.view.View;

import com.prilevex.AppContext;
import com.prilevex.AppEventDispatcher;
import com.prilevex.R;
import com.prilevex.TimeSpan;
import com.prilevex.dialog.ContentDialogListener;
import com.prilevex.dialog.DialogFactory;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.impl.DefaultAlbum;
import com.prilevex.impl.DefaultCamera;
import com.prilevex.impl.DefaultFileBrowser;
import com.prilevex.impl.DefaultPlayer;
import com.prilevex.impl.DefaultRecordDialog;
import com.prilevex.impl.DefaultRecorder;
import com.prilevex.impl.DefaultSelectFileDialog;
import com.prilevex.impl.DefaultVolumnMeter;
import com.prilevex.info.FileQuery;
import com.prilevex.info.FolderInfo;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;
import com.prilevex.timer.TickTimer;
import com.prilevex.tools.StringHelper;
import com.prilevex.tools.ViewExtensions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DeviceShell {
	
	/**
	 * Each device starts as a default implementation until its setter replaces it; operations and
	 * their callbacks call whatever instance the field holds at that moment.
	 */
	private Player player = new DefaultPlayer();
	private Camera camera = new DefaultCamera();
	private Album album = new DefaultAlbum();
	private FileBrowser fileBrowser = new DefaultFileBrowser();
	private Recorder recorder = new DefaultRecorder();
	private RecordDialog recordDialog = new DefaultRecordDialog();
	/**
	 * Kept as a class rather than a view because record() builds a fresh view from it for each
	 * recording; onRecordPoll later casts that view to ISetVolumn.
	 */
	private Class<?> volumnMeterClass = DefaultVolumnMeter.class;
	private SelectFileDialog selectFileDialog = new DefaultSelectFileDialog();
	/**
	 * Set when playback starts and cleared when play() requests a stop or when the player's stop
	 * callback runs; play() uses it to choose between starting and stopping.
	 */
	private String playingFilePath;
	/**
	 * File to start once the current playback's stop callback runs; set when play() is called
	 * while something is playing.
	 */
	private String scheduledPlayingFilePath;
	private TickTimer playPollTimer;
	/**
	 * Caller's callback for the current recording; invokeRecordCallback runs it at most once and
	 * then clears it.
	 */
	private FileCallback recordCallback;
	private TickTimer recordPollTimer;
	
	private static DeviceShell instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DeviceShell getInstance() {
		if (instance == null) {
			instance = new DeviceShell();
		}
		return instance;
	}

	private DeviceShell() {
	}
	
	public void setPlayer(Player player) {
		this.player = player;
	}
	
	public void setCamera(Camera camera) {
		this.camera = camera;
	}
	
	public void setAlbum(Album album) {
		this.album = album;
	}
	
	public void setFileBeowser(FileBrowser fileBrowser) {
		this.fileBrowser = fileBrowser;
	}
	
	public void setRecorder(Recorder recorder) {
		this.recorder = recorder;
	}
	
	public void setRecordDialog(RecordDialog recordDialog) {
		this.recordDialog = recordDialog;
	}
	
	public void setVolumnMeterClass(Class<?> volumnMeterClass) {
		this.volumnMeterClass = volumnMeterClass;
	}
	
	public SelectFileDialog getSelecteFileDialog() {
		return selectFileDialog;
	}
	
	public void setSelectFileDialog(SelectFileDialog selectFileDialog) {
		this.selectFileDialog = selectFileDialog;
	}
	
	public String getPlayingFilePath() {
		return playingFilePath;
	}

	///////////////////////////////////////////////////////////////////////
	/////////// Casual device operations
	///////////////////////////////////////////////////////////////////////
	
	public void play(final String filePath) {
		// A call while playing acts as a stop-then-switch: it clears the current path, asks the
		// player to stop and queues filePath, and the stop callback starts the queued file. For
		// example, play(a) then play(b) stops a and then plays b, while play(null) during playback
		// only stops.
		if (playingFilePath != null) {
			playingFilePath = null;
			player.stop();
			scheduledPlayingFilePath = filePath;
		} else if (!StringHelper.isNullOrEmpty(filePath)){
			playingFilePath = filePath;
			// The stop callback runs when the Player subclass calls notifyStoppingComplete; it
			// stops the poll timer, announces the stop and starts any queued file.
			player.play(filePath, new Runnable() {
	
				@Override
				public void run() {
					playPollTimer.stop();
					playPollTimer = null;
					AppEventDispatcher.dispatchAppStopPlayingAudio(filePath);
					playingFilePath = null;
					if (scheduledPlayingFilePath != null) {
						// By this point playingFilePath is already null, so play() starts the
						// queued file instead of queuing it again; the queue is cleared only after
						// that call returns.
						play(scheduledPlayingFilePath);
						scheduledPlayingFilePath = null;
					}
				}});
			
			// Start time and duration are captured once, so each tick reports elapsed milliseconds
			// against the same total.
			final long startPlayTime = new Date().getTime();
			final TimeSpan duration = player.getDuration();
			playPollTimer = new TickTimer(TimeSpan.fromMilliseconds(90), new Runnable() {
	
				@Override
				public void run() {
					onPlayPoll(startPlayTime, duration);
				}});
			playPollTimer.start();
			
			AppEventDispatcher.dispatchAppStartPlayingAudio(filePath);
		}
	}
	
	/**
	 * Only asks the player to stop; resetting playingFilePath and the poll timer is left to the
	 * stop callback set in play().
	 */
	public void stopPlaying() {
		player.stop();
	}
	
	private void onPlayPoll(long startPlayTime, TimeSpan totalTime) {
		// Elapsed wall-clock time, not the player's position: started at 1000 and polled at 1270
		// gives 270 ms.
		int time = (int)(new Date().getTime() - startPlayTime);
		AppEventDispatcher.dispatchAppPlayAudio(playingFilePath, time, totalTime);
	}

	public void takePhoto() {
		// An unavailable camera produces an error event instead of being opened.
		if (!camera.isAvailable()) {
			AppEventDispatcher.dispatchError(R.string.cameraUnavailable);
		} else {
			camera.open();
		}
	}
	
	public void pickPhoto() {
		album.open();
	}
	
	public void pickFile() {
		fileBrowser.open();
	}
	
	public void record(final TimeSpan duration, FileCallback callback) {
		// Playback is stopped before recording; the play stop callback still does its own cleanup.
		if (playingFilePath != null) {
			player.stop();
		}
		// A second record() during a recording only warns, and the earlier callback stays in
		// place.
		if (recorder.isRecording()) {
			AppEventDispatcher.dispatchWarning(R.string.recordingAlreadyStarted);
		} else {
			recordCallback = callback;
			final String filePath = AppContext.getFileLocationResolver().getPickedFilePath("mp4");
			recorder.setFilePath(filePath);
			recorder.init();
			// When the recorder is unavailable, invokeRecordCallback deletes the new path and
			// passes null to the callback before the error is dispatched.
			if (!recorder.isAvailable()) {
				invokeRecordCallback(filePath, false);
				AppEventDispatcher.dispatchError(R.string.recorderUnavailable);
			} else {
				// The meter is optional; if no view is created, the dialog keeps its current view,
				// which is null after a previous close, and the poll then skips volume updates.
				View volumnMeterView = ViewExtensions.createView(volumnMeterClass, AppContext.getContext());
				if (volumnMeterView != null) {
					recordDialog.setVolumnMeterView(volumnMeterView);
				}
				
				final long startRecordTime = new Date().getTime();
				// The timer is built here but started only after the dialog is shown and the
				// recorder started, so the first tick sees both running.
				recordPollTimer = new TickTimer(TimeSpan.fromMilliseconds(90), new Runnable() {
					@Override
					public void run() {
						onRecordPoll(startRecordTime, duration.getMilliseconds());
					}});
				// Close callback: if the recorder is still running it is stopped, and completion
				// is left to the recorder's stop callback; otherwise the recorder has already
				// finished and completion happens here.
				recordDialog.show(new Runnable() {
					@Override
					public void run() {
						if (recordPollTimer != null) {
							recordPollTimer.stop();
							recordPollTimer = null;
						}
						
						recordDialog.setVolumnMeterView(null);
											
						if (recorder.isRecording()) {
							recorder.stop();
						} else {
							onRecordComplete(filePath, startRecordTime);
						}
					}});
				
				// Resets the displayed time before the first tick arrives.
				recordDialog.setTimeInMilliseconds(0);
				// Completion runs here only if the dialog is already closed; while the dialog is
				// open, its close callback completes instead. Either order therefore calls
				// onRecordComplete once, e.g. a timeout stops the recorder first, and the later
				// dialog close completes.
				recorder.start(duration, new Runnable() {
					@Override
					public void run() {
						if (!recordDialog.isOpen()) {
							onRecordComplete(filePath, startRecordTime);
						}
					}});
				recordPollTimer.start();
			}
		}
	}
	
	/**
	 * Each tick shows the elapsed time and volume. Once elapsed reaches the duration, it marks the
	 * dialog expired and stops the recorder and this timer, leaving the dialog open for the user
	 * to close. For example, with a duration of 10000, a tick at 10050 triggers the stop.
	 */
	private void onRecordPoll(long startRecordTime, long duration) {
		int time = (int)(new Date().getTime() - startRecordTime);
		recordDialog.setTimeInMilliseconds(time);
		
		// The meter view must implement ISetVolumn, or this cast throws ClassCastException.
		if (recordDialog.getVolumnMeterView() != null) {
			((ISetVolumn)recordDialog.getVolumnMeterView()).setVolumnPercent(recorder.getVolumnPercent());
		}
		
		if (time >= duration) {
			// Only a recorder that is still running is stopped, so a late tick after a stop does
			// nothing.
			if (recorder.isRecording()) {
				recordDialog.setTimeExpired();
				recorder.stop();
				if (recordPollTimer != null) {
					recordPollTimer.stop();
					recordPollTimer = null;
				}
			}
		}
	}
	
	/**
	 * Decides the outcome from wall time and the dialog: under 1 ms is too short, a dialog closed
	 * without keeping is cancelled, and otherwise the file is kept; both rejected cases delete the
	 * file.
	 */
	private void onRecordComplete(String filePath, long startRecordTime) {
		int timeElapsed = (int)(new Date().getTime() - startRecordTime);
		
		if (timeElapsed < 1) {
			invokeRecordCallback(filePath, false);
			AppEventDispatcher.dispatchWarning(R.string.recordingTooShort);
		} else if(!recordDialog.keepRecording()) {
			invokeRecordCallback(filePath, false);
			AppEventDispatcher.dispatchInfo(R.string.recordingCancelled);
		} else {
			invokeRecordCallback(filePath, true);
		}
	}
	
	private void invokeRecordCallback(String filePath, boolean keep) {
		// A rejected file is deleted and the callback receives null; a kept file is passed by its
		// path.
		if (!keep && filePath != null) {
			new File(filePath).delete();
		}
		
		// Clearing the callback makes later calls do nothing, so the caller hears about each
		// recording once.
		if (recordCallback != null) {
			recordCallback.run(keep ? filePath : null);
			recordCallback = null;
		}
	}
	
	///////////////////////////////////////////////////////////////////////
	/////////// Internal functional operations
	///////////////////////////////////////////////////////////////////////
	
    public void selectMultipleFiles(int maxFileCount, 
    		String[] extensions, 
    		ArrayList<String> selectedFiles,
    		String[] rootFolderPaths,
    		final Runnable callback) {
    	
		// Progress dialog shown during the scan; both task callbacks remove it through
		// DialogQueue.closeDialog, so the listener needs no actions.
		DialogQueue.getInstance().addDialog(DialogFactory.createContentProgressDialog("选择图片" , "请稍候", 0, new ContentDialogListener() {
			@Override
			public void onConfirmed() {}
			@Override
			public void onCancelled() {}
		}));
		
		// The arguments are copied into task fields and the task runs on the concurrent pool.
		SelectFilesTask task = new SelectFilesTask();
		task.maxFileCount = maxFileCount;
		task.extensions = extensions;
		task.selectedFiles = selectedFiles;
		task.rootFolderPaths = rootFolderPaths;
		task.callback = callback;
		TaskPool.obtainConcurrent().addTask(task);
    }
    
    /**
     * execute builds folderInfos from the roots. The success callback then closes the progress
     * dialog and opens selectFileDialog with the results, and the failure callback only closes the
     * progress dialog.
     */
    class SelectFilesTask extends Task {
    	
    	public int maxFileCount;
		public String[] extensions;;
		public ArrayList<String> selectedFiles;
		public String[] rootFolderPaths;
		/**
		 * Null until execute assigns it; showOverlay reads it.
		 */
		public ArrayList<FolderInfo> folderInfos;
		public Runnable callback;
		
		public SelectFilesTask() {
			this.setSuccessCallback(new Runnable() {
				@Override
				public void run() {
					DialogQueue.getInstance().closeDialog();
					showOverlay();
				}
			});
			this.setFailCallback(new Runnable() {
				@Override 
				public void run() {
					DialogQueue.getInstance().closeDialog();
				}
			});
		}
		
		@Override
		public void execute() throws Exception {
			// Collects the direct subfolders of every root, skipping those whose absolute path
			// ends with an excluded name; a root that cannot be listed returns null from listFiles
			// and is skipped.
			String[] excludes = new String[] {"Android"};
			ArrayList<File> topLevelFolders = new ArrayList<File>();
			for (String rootFolderPath : rootFolderPaths) {
				File[] fs = new File(rootFolderPath).listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						return file.isDirectory();
					}});
				if (fs != null) {
					for (File f : fs) {
						boolean isExcluded = false;
						for (String exclude : excludes) {
							if (f.getAbsolutePath().endsWith(exclude)) {
								isExcluded = true;
								break;
							}
						}
						
						if (!isExcluded) {
							topLevelFolders.add(f);
						}
					}
				}
			}
			
			// The first top-level folder whose path ends with the literal below is replaced in
			// place by whichever of its two subfolders exist. Both are inserted at the same index,
			// so the one checked second ends up first: [A, X, B] becomes [A, X/second, X/first,
			// B].
			int qqIndex = -1;
			String qqPath = null;
			for (int i = 0; i <= topLevelFolders.size() - 1; i++) {
				if (topLevelFolders.get(i).getAbsolutePath().endsWith("tencent")) {
					qqPath = topLevelFolders.get(i).getAbsolutePath();
					qqIndex = i;
					break;
				}
			}
			if (qqIndex >= 0) {
				topLevelFolders.remove(qqIndex);
				if (new File(qqPath + "/QQfile_recv").exists()) {
					topLevelFolders.add(qqIndex, new File(qqPath + "/QQfile_recv"));
				}
				if (new File(qqPath + "/QQ_Images").exists()) {
					topLevelFolders.add(qqIndex, new File(qqPath + "/QQ_Images"));
				}
			}
			
			File[] topLevelFolderArray = new File[topLevelFolders.size()];
			topLevelFolders.toArray(topLevelFolderArray);
			// Moves folders whose path contains DCIM ahead of the rest; the comparator returns 0
			// for all other pairs, and Arrays.sort on objects is stable, so the remaining order is
			// kept.
			Arrays.sort(topLevelFolderArray, new Comparator<File>() {
				@Override
				public int compare(File l, File r) {
					return l.getAbsolutePath().contains("DCIM") == r.getAbsolutePath().contains("DCIM") ? 0 :
						l.getAbsolutePath().contains("DCIM") ? -1 : 1;
				}});
			
			folderInfos = new ArrayList<FolderInfo>();
			
			// Each folder is queried for at most 4 files with the given extensions and at least 20
			// * 1024 = 20480 bytes, with nested folders removed. Only the first result is used,
			// which relies on getItems() returning at least one entry, and folders with no files
			// are dropped.
			for (File topLevelFolder : topLevelFolderArray) {
				FileQuery fileQuery = new FileQuery();
				fileQuery.setExtensions(extensions);
				fileQuery.setMaxFileCountEachFolder(4);
				fileQuery.setRootFolderPath(topLevelFolder.getAbsolutePath());
				fileQuery.setRemoveNestedFolders(true);
				fileQuery.setMinFileSize(20 * 1024);
				
				FolderInfo folderInfo  = fileQuery.getItems().get(0);
				if (folderInfo.getFiles().size() > 0) {
					folderInfos.add(folderInfo);
				}
			}	
		}
		
		/**
		 * Runs from the success callback: it loads the request's limit, current selection and
		 * extensions into the shared dialog, shows the scanned folders, and forwards the dialog's
		 * callback to the caller's.
		 */
		private void showOverlay() {
			selectFileDialog.setMaxFileCount(maxFileCount);
			selectFileDialog.setSelectedFiles(selectedFiles);
			selectFileDialog.setExtensions(extensions);
			selectFileDialog.show(folderInfos, new Runnable() {
				@Override
				public void run() {
					callback.run();
				}});
		}
    }
	
}
