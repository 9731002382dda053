/*
 * Per-request upload callbacks, typed by what the backend returns on success.
 */
package com.prilevex.filetransfer;

public interface InlineUploadListener<T> {
	void succeeded(T newBackendOrigin);
	void failed();
}
