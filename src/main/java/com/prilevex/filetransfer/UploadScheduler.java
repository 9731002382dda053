/*
 * Passes upload task events from a concurrent TaskPool on to UploadSchedulerListeners through one
 * shared instance, identifying each upload by the absolute path of its file. getInstance creates
 * the instance and registers it with its pool on the first call. Tasks that are not an UploadTask
 * are ignored. Unlike DownloadScheduler, it keeps no per-upload state and has no submit method,
 * and it forwards progress fractions exactly as it receives them.
 */
package com.prilevex.filetransfer;

import com.prilevex.ListenerGroup;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;
import com.prilevex.task.TaskPoolListener;

public class UploadScheduler extends ListenerGroup<UploadSchedulerListener> implements TaskPoolListener {
	private static UploadScheduler instance;
	/**
	 * The pool this scheduler listens to; getInstance adds the listener once, when the instance is
	 * created.
	 */
	private TaskPool taskPool = TaskPool.obtainConcurrent();

	public static UploadScheduler getInstance() {
		if (instance == null) {
			instance = new UploadScheduler();
			instance.taskPool.addListener(instance);
		}
		return instance;
	}

	private UploadScheduler() {
		super(1);
	}

	public void addUploadListener(UploadSchedulerListener l) {
		super.addListener(l);
	}

	public void removeUploadListener(UploadSchedulerListener l) {
		super.removeListener(l);
	}

	@Override
	public void taskSubmitted(TaskPool taskPool, Task task) {
		if (task instanceof UploadTask) {
			UploadTask fileUploadTask = (UploadTask)task;
			for (UploadSchedulerListener listener : super.getListeners()) {
				listener.uploadSubmitted(fileUploadTask.getFilePath());
			}
		} else {
			return;
		}
	}

	@Override
	public void taskStarted(TaskPool taskPool, Task task) {
		if (task instanceof UploadTask) {
			UploadTask fileUploadTask = (UploadTask)task;
			for (UploadSchedulerListener listener : super.getListeners()) {
				listener.uploadStarted(fileUploadTask.getFilePath());
			}
		} else {
			return;
		}
	}

	@Override
	public void onTaskProgress(TaskPool taskPool, Task task, double percent) {
		if (task instanceof UploadTask) {
			UploadTask fileUploadTask = (UploadTask)task;
			for (UploadSchedulerListener listener : super.getListeners()) {
				// percent is the fraction reported by Uploader, for example 0.5 after half the
				// file's bytes are written.
				listener.uploadProgress(fileUploadTask.getFilePath(), percent);
			}
		} else {
			return;
		}
	}

	@Override
	public void taskSucceeded(TaskPool taskPool, Task task) {
		if (task instanceof UploadTask) {
			UploadTask fileUploadTask = (UploadTask)task;
			for (UploadSchedulerListener listener : super.getListeners()) {
				// returnedData is the decoded response body, or null when the task was built with
				// no response type.
				listener.uploadSucceeded(fileUploadTask.getFilePath(), fileUploadTask.getReturnedData());
			}
		} else {
			return;
		}
	}

	@Override
	public void taskFailed(TaskPool taskPool, Task task) {
		if (task instanceof UploadTask) {
			UploadTask fileUploadTask = (UploadTask)task;
			for (UploadSchedulerListener listener : super.getListeners()) {
				listener.uploadFailed(fileUploadTask.getFilePath());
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
}
