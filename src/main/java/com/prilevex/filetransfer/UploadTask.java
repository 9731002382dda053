/*
 * Runs an Uploader as a pool Task: execute starts the HTTP upload and progress is forwarded to the
 * task's reporting. On success or failure the task copies the HTTP code, the decoded data or the
 * error body into fields that the scheduler and callers read afterwards.
 */
package com.prilevex.filetransfer;

import com.prilevex.task.Task;

import java.io.File;

public class UploadTask extends Task implements UploadTaskListener {
	private Uploader uploader;
	private String url;
	private File file;
	private int httpCode;
	private String errorMessage;
	private Object returnedData;

	public UploadTask(Class<?> returnedClassType, int timeout, boolean returnsData, String url, File file) {
		this.url = url;
		this.file = file;

		// The original url is kept for getUrl; only the uploader gets the address with "localhost"
		// replaced.
		this.uploader = new Uploader(returnedClassType, timeout, returnsData, url.replace("localhost", "10.0.2.2"), file);
		this.uploader.setListener(this);

		super.setFeature(Feature.FileUpload);
	}

	public String getFilePath() {
		return this.file.getAbsolutePath();
	}
	public String getUrl() {
		return this.url;
	}
	public File getFile() {
		return this.file;
	}
	public int getHttpCode() {
		return this.httpCode;
	}
	public String getErrorMessage() {
		return this.errorMessage;
	}
	public Object getReturnedData() {
		return this.returnedData;
	}

	@Override
	public void execute() throws Exception {
		uploader.start();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Object returnedData) {
		this.httpCode = uploader.getHttpCode();
		this.returnedData = returnedData;
	}

	@Override
	public void onFail(Exception exception) throws Exception {
		this.httpCode = uploader.getHttpCode();
		this.errorMessage = uploader.getErrorMessage();
		// Rethrowing makes uploader.start, and so execute, end with the exception instead of
		// returning normally.
		throw exception;
	}

	@Override
	public void onProgress(double percent) {
		super.reportProgress(percent);
	}
}
