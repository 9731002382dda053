/*
 * POSTs a file's raw bytes over HttpURLConnection, taking the Content-Type from the file extension
 * and reporting progress after each block of at most 90 KB. A 200 response body is decoded into
 * responseType when one is given. Any other code, or any error while sending, reading or decoding,
 * goes to the listener's onFail, and the response body is kept as errorMessage. The default
 * listener ignores every callback, so start can run before setListener is called.
 */
package com.prilevex.filetransfer;

import com.prilevex.service.DecodingException;
import com.prilevex.service.ServiceMetadata;
import com.prilevex.service.decoding.BodyDecoder;
import com.prilevex.tools.StreamHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Uploader {
	private static final int MAX_BLOCK_SIZE = 1024 * 90;
	private Class<?> responseType;
	private int timeout;
	private boolean returnsData;
	private String url;
	private File file;
	public BodyDecoder decoder;
	private UploadTaskListener listener;
	private int httpCode;
	private int bytesSent;
	private int contentLength;
	private String errorMessage;

	public Uploader(Class<?> responseType, int timeout, boolean returnsData, String url, File file) {
		this.responseType = responseType;
		this.timeout = timeout;
		this.returnsData = returnsData;
		this.url = url;
		this.file = file;

		// A no-op default means start never needs a null check; with it, failures are only printed
		// and start returns normally.
		this.listener = new UploadTaskListener() {
			@Override public void onStart() {}
			@Override public void onSuccess(Object decodedObject) {}
			@Override public void onFail(Exception e) {}
			@Override public void onProgress(double percent) {}
		};
	}

	public void setListener(UploadTaskListener listener) {
		this.listener = listener;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void start() throws Exception {
		String response = null;
		FileInputStream fis = null;
		HttpURLConnection connection = null;
		DataOutputStream dos = null;

		listener.onStart();

		try {
			fis = new FileInputStream(file);

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");

			// The extension is whatever follows the last dot of the absolute path: "/a/photo.png"
			// gives png, and "/a/file" gives null and so application/octet-stream.
			int pos = file.getAbsolutePath().lastIndexOf('.');
			String fileType = pos == -1
					? null
					: file.getAbsolutePath().substring(pos + 1);
			connection.setRequestProperty("Content-Type", MimeType.getMimeType(fileType));

			dos = new DataOutputStream(connection.getOutputStream());

			this.contentLength = (int) file.length();

			// An empty file gives a zero-length buffer, read then returns 0, and no bytes are sent
			// and no progress is reported.
			int size = Math.min(this.contentLength, MAX_BLOCK_SIZE);
			byte[] data = new byte[size];
			int count;
			while ((count = fis.read(data, 0, size)) > 0) {
				dos.write(data, 0, count);
				this.bytesSent += count;
				// Progress is a fraction of the file length: a 184320-byte file reports 0.5 and
				// then 1.0.
				listener.onProgress((double) this.bytesSent / this.contentLength);
			}

			fis.close();

			dos.flush();
			dos.close();

			this.httpCode = connection.getResponseCode();

			// A non-200 response keeps its body from the error stream so that the body can become
			// errorMessage.
			InputStream stream = this.httpCode == 200
					? connection.getInputStream()
					: connection.getErrorStream();

			response = StreamHelper.readAsString(stream);

			if (this.httpCode != 200) {
				// Thrown only to reach the catch block, which records the response already read.
				throw new Exception();
			}

			Object decodedObject = null;
			// A null responseType yields null data, String.class passes the raw body through, and
			// other types go through the service decoder, whose failures reach onFail as a
			// DecodingException.
			if (responseType != null) {
				try {
					if (responseType.equals(String.class)) {
						decodedObject = response;
					} else {
						decodedObject = ServiceMetadata.getDecoder().decode(response, responseType, returnsData);
					}
				} catch (Exception e) {
					throw new DecodingException(e.getMessage());
				}
			}

			listener.onSuccess(decodedObject);
		} catch (Exception e) {
			// response is still null if the failure happened before a body was read.
			this.errorMessage = response;
			listener.onFail(e);
			e.printStackTrace();
		} finally {
			StreamHelper.closeQuietly(fis);
			StreamHelper.closeQuietly(dos);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
