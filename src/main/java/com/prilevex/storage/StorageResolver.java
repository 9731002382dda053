/*
 * Builds absolute paths of the form root/shortPath/name from a root and three short directory
 * paths that a subclass supplies. The root path and the SD card path list are computed on first
 * request and cached in fields. ensureDirectoriesExist creates the three directories through
 * FileSystem and throws on failure; the nested file and folder getters also create missing
 * subdirectories but ignore the result.
 */
package com.prilevex.storage;

import com.prilevex.tools.StringHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class StorageResolver {

    private String rootPath;
    private String[] allSdCardPaths;

    protected abstract String getRootPathOverride();
    protected abstract String getDownloadedDirectoryShortPath();
    protected abstract String getPickedFileDirectoryShortPath();
    protected abstract String getFileDirectoryShortPath();
    protected abstract String getDownloadedFileName(String url, String fileExtension);
    protected abstract String getPickedFileName(String fileExtension);

    public String getRootPath() {
        // One trailing slash is dropped so the "%s/%s" joins below don't produce a double slash.
        if (rootPath == null) {
            String overrideRootPath = getRootPathOverride();
            if (overrideRootPath.endsWith("/")) {
                overrideRootPath = overrideRootPath.substring(0, overrideRootPath.length() - 1);
            }
            rootPath = overrideRootPath;
        }
        return rootPath;
    }

    public String[] getAllSdCardPaths() {
        if (allSdCardPaths == null) {
            String primarySdCardPath = getRootPath();
            allSdCardPaths = findAllSdCardPaths(primarySdCardPath);
        }
        return allSdCardPaths;
    }

    // Looks for known secondary SD card folders next to the top-level directory of the primary path
    private static String[] findAllSdCardPaths(String primarySdCardPath) {
        ArrayList<String> sdCardPaths = new ArrayList<String>();
        sdCardPaths.add(primarySdCardPath);
        // Keeps the path up to its second slash: for "/storage/emulated/0" indexOf gives 8 and
        // root is "/storage/", so "/storage/external_sd" and "/storage/extSdCard" are checked;
        // with no second slash root is empty.
        int rootLength = primarySdCardPath.indexOf('/', 1);
        String root = primarySdCardPath.substring(0, rootLength + 1);
        String[] commonDirs = new String[]{"external_sd", "extSdCard"};
        for (String path : commonDirs) {
            String fullPath = root + path;
            if (new File(fullPath).exists()) {
                sdCardPaths.add(fullPath);
            }
        }
        String[] paths = new String[sdCardPaths.size()];
        sdCardPaths.toArray(paths);
        return paths;
    }

    public void ensureDirectoriesExist() throws Exception {
        ensureDirectoryExists(getDownloadedDirectoryShortPath());
        ensureDirectoryExists(getPickedFileDirectoryShortPath());
        ensureDirectoryExists(getFileDirectoryShortPath());
    }

    private void ensureDirectoryExists(String shortPath) throws Exception {
        // The first directory that cannot be created stops the remaining ones.
        if (!FileSystem.ensureDirectoryExists(getRootPath(), shortPath)) {
            throw new Exception(String.format("无法创建目录%s", shortPath));
        }
    }

    private String getFilePath(String shortPath, String fileNameWithExt) {
        return String.format("%s/%s/%s", getRootPath(), shortPath, fileNameWithExt);
    }

    public String getDownloadedFilePath(String url, String fileNameWithExt) {
        if (StringHelper.isNullOrEmpty(fileNameWithExt)) {
            int extensionIndex = url.lastIndexOf(".");
            int separatorIndex = Math.max(url.lastIndexOf('/'), url.lastIndexOf('\\'));
            if (extensionIndex == -1 || extensionIndex < separatorIndex) {
                fileNameWithExt = "dat";
            } else {
                fileNameWithExt = url.substring(extensionIndex + 1);
            }
        }

        return getFilePath(getDownloadedDirectoryShortPath(), getDownloadedFileName(url, fileNameWithExt));
    }

    public String getPickedFilePath(String fileExtension)
    {
        return getFilePath(getPickedFileDirectoryShortPath(), getPickedFileName(fileExtension));
    }

    public String getFilePath(String fileNameWithPath)
    {
        // For "docs/a.txt" the "docs" part is created under the root's file directory first; that
        // result is not checked.
        int directoryIndex = fileNameWithPath.lastIndexOf("/");
        if (directoryIndex >= 0)
        {
            String absDirectootyPath = String.format("%s/%s", getRootPath(), getFileDirectoryShortPath());
            FileSystem.ensureDirectoryExists(absDirectootyPath, fileNameWithPath.substring(0, directoryIndex));
        }

        return getFilePath(getFileDirectoryShortPath(), fileNameWithPath);
    }

    public String getFolderPath(String folderPath)
    {
        // The absolute path is returned even if creating the folder failed.
        String absDirectootyPath = String.format("%s/%s", getRootPath(), getFileDirectoryShortPath());
        FileSystem.ensureDirectoryExists(absDirectootyPath, folderPath);

        return String.format("%s/%s", absDirectootyPath, folderPath);
    }

    public abstract String getAppPath();

}
