/*
 * Callbacks that Uploader.start makes: start, then progress after each block, then success or
 * fail.
 */
package com.prilevex.filetransfer;

public interface UploadTaskListener {
    void onStart();
    void onSuccess(Object returnedData);
    void onFail(Exception exception) throws Exception;
    void onProgress(double percent);
}
