/*
 * Supplies a URL and takes back a file path or a wait-for-download signal.
 */
package com.prilevex.controls;

public interface IUrlEntity {
    String getUrl();
    void setFilePath(String path);
    void setWaitDownload();
}
