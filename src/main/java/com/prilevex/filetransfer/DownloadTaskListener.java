/*
 * Callbacks that Downloader.start makes in order: start, then file length, then progress after
 * each written block when the length is known.
 */
package com.prilevex.filetransfer;

public interface DownloadTaskListener {
    void onDownloadStart();
    void onGetFileLength(int length);
    void onDownloadProgress(int receivedBytes);
}
