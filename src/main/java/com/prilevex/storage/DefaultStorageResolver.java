/*
 * Resolves the app's storage layout on Android external storage: the root is the external storage
 * directory, and downloads, picked files and general files go in three subfolders of an app folder
 * named by AppInfo.getRequestInfo(). Downloads are named from MD5.compute of their url, so one url
 * keeps one name, while picked files get a random UUID name.
 */
package com.prilevex.storage;

import android.os.Environment;

import com.prilevex.tools.AppInfo;
import com.prilevex.tools.MD5;

import java.io.File;
import java.util.UUID;

public class DefaultStorageResolver extends StorageResolver {

    private String getAppRootDirectory() {
        return AppInfo.getRequestInfo();
    }

    @Override
    protected String getRootPathOverride() {
        File sdCardRoot = Environment.getExternalStorageDirectory();
        return sdCardRoot.getAbsolutePath();
    }

    @Override
    protected  String getDownloadedDirectoryShortPath() {
        return String.format("%s/%s", getAppRootDirectory(), "Downloads");
    }

    @Override
    protected  String getPickedFileDirectoryShortPath() {
        return String.format("%s/%s", getAppRootDirectory(), "Picked");
    }

    @Override
    protected  String getFileDirectoryShortPath() {
        return String.format("%s/%s", getAppRootDirectory(), "AppFiles");
    }

    @Override
    protected  String getDownloadedFileName(String url, String fileExtension) {
        if(!fileExtension.contains(".")){
            fileExtension= MD5.compute(url)+"." + fileExtension;
        }
        return fileExtension;
    }

    @Override
    protected String getPickedFileName(String fileExtension) {
        if(!fileExtension.contains(".")){
            fileExtension= UUID.randomUUID().toString()+"." + fileExtension;
        }
        return fileExtension;
    }

    @Override
    public String getAppPath() {
        File rootFile = new File(getRootPath());
        return new File(rootFile, getAppRootDirectory()).getAbsolutePath();
    }
}
