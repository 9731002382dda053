/*
 * Tracks file downloads through one shared instance. addDownloadTask records a DownloadToken under
 * the URL, builds a DownloadTask for the resolved target path and submits it to a concurrent
 * TaskPool. The scheduler registers itself as that pool's listener, so each pool event for a
 * DownloadTask is passed on by URL to every DownloadSchedulerListener, and progress is also stored
 * in the token. Tokens are removed when the task succeeds or fails, so isDownloadingUrl and
 * getDownloadPercent only answer for downloads still in flight.
 */
package com.prilevex.filetransfer;

import com.prilevex.AppContext;
import com.prilevex.ListenerGroup;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;
import com.prilevex.task.TaskPoolListener;

import java.util.HashMap;

public class DownloadScheduler extends ListenerGroup<DownloadSchedulerListener> implements TaskPoolListener {
	private static DownloadScheduler instance;
	private TaskPool taskPool = TaskPool.obtainConcurrent();
	/**
	 * Keyed by URL. An entry exists from addDownloadTask until the task succeeds or fails, and
	 * holds the last progress fraction.
	 */
	private HashMap<String, DownloadToken> downloadTokens = new HashMap<String, DownloadToken>();

	/**
	 * The first call creates the instance and subscribes it to its pool before any task can be
	 * submitted, so no pool event is missed.
	 */
	public static DownloadScheduler getInstance() {
		if (instance == null) {
			instance = new DownloadScheduler();
			instance.taskPool.addListener(instance);
		}
		return instance;
	}

	private DownloadScheduler() {
		super(1);
	}

	public void addDownloadListener(DownloadSchedulerListener l) {
		super.addListener(l);
	}

	public void removeDownloadListener(DownloadSchedulerListener l) {
		super.removeListener(l);
	}

	@Override
	public void taskSubmitted(TaskPool taskPool, Task task) {
		if (task instanceof DownloadTask) {
			DownloadTask downloadTask = (DownloadTask) task;
			for (DownloadSchedulerListener listener : super.getListeners()) {
				listener.downloadSubmitted(downloadTask.getUrl());
			}
		} else {
			return;
		}
	}

	@Override
	public void taskStarted(TaskPool taskPool, Task task) {
		if (task instanceof DownloadTask) {
			DownloadTask downloadTask = (DownloadTask) task;
			for (DownloadSchedulerListener listener : super.getListeners()) {
				listener.downloadStarted(downloadTask.getUrl());
			}
		} else {
			return;
		}
	}

	@Override
	public void onTaskProgress(TaskPool taskPool, Task task, double percent) {
		if (task instanceof DownloadTask) {
			DownloadTask downloadTask = (DownloadTask) task;
			// Reads the token that addDownloadTask put in place; progress for a URL is only
			// expected while its token is present.
			DownloadToken token = downloadTokens.get(downloadTask.getUrl());
			token.percent = percent;
			for (DownloadSchedulerListener listener : super.getListeners()) {
				listener.downloadProgress(downloadTask.getUrl(), downloadTask);
			}
		} else {
			return;
		}
	}

	@Override
	public void taskSucceeded(TaskPool taskPool, Task task) {
		if (task instanceof DownloadTask) {
			DownloadTask downloadTask = (DownloadTask) task;
			// The token is removed before listeners run, so a listener calling isDownloadingUrl
			// from downloadSucceeded already sees false.
			downloadTokens.remove(downloadTask.getUrl());
			for (DownloadSchedulerListener listener : super.getListeners()) {
				listener.downloadSucceeded(downloadTask.getUrl(), downloadTask.getTargetFilePath());
			}
		} else {
			return;
		}
	}

	@Override
	public void taskFailed(TaskPool taskPool, Task task) {
		if (task instanceof DownloadTask) {
			DownloadTask downloadTask = (DownloadTask) task;
			downloadTokens.remove(downloadTask.getUrl());
			for (DownloadSchedulerListener listener : super.getListeners()) {
				listener.downloadFailed(downloadTask.getUrl());
			}
		} else {
			return;
		}
	}

	@Override
	public void cleared(TaskPool taskPool) {
	}

	@Override
	public void lastTaskCompleted(TaskPool taskPool) {
	}

	public void addDownloadTask(String url, String fileName, InlineDownloadListener listener) {
		// A URL already in the map is ignored, so a second request for the same URL while it runs
		// starts no second task and its listener is not attached.
		if (isDownloadingUrl(url) == false) {
			this.downloadTokens.put(url, new DownloadToken(url));

			String filePath = AppContext.getFileLocationResolver().getDownloadedFilePath(url, fileName);
			final DownloadTask task = new DownloadTask(url, filePath);

			// These per-call callbacks run alongside the scheduler-wide listener events; with a
			// null listener none are set on the task.
			if (listener != null) {
				task.setSuccessCallback(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.succeeded(task.getTargetFilePath());
						}
					}
				});
				task.setFailCallback(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.failed();
						}
					}
				});
			}

			taskPool.addTask(task);
		}
	}

	public boolean isDownloadingUrl(String url) {
		return this.downloadTokens.containsKey(url);
	}

	/**
	 * Returns a fraction from DownloadTask, for example 0.5 after half the bytes; unknown or
	 * finished URLs give 0.
	 */
	public double getDownloadPercent(String url) {
		DownloadToken token = this.downloadTokens.get(url);
		return token == null ? 0 : token.percent;
	}
}
