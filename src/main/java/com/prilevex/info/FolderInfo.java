/*
 * Holds a folder's path, its name derived from that path by FileSystem.getFileName, and the files
 * found under it. loadAllFiles replaces files with a fresh recursive search rooted at this path.
 */
package com.prilevex.info;

import com.prilevex.storage.FileSystem;

import java.util.ArrayList;

/***
 * 包含文件的路径信息<br/>
 * **/

public class FolderInfo {

    private String path;
    private String name;
    private ArrayList<FileInfo> files;

    public FolderInfo() {
        files = new ArrayList<FileInfo>();
    }

    /***
     * 获取目录路径.<br/>
     * **/
    public String getPath() {
        return path;
    }

    void setPath(String value) {
        this.path = value;
        this.name = FileSystem.getFileName(value);
    }

    /***
     * 获取目录中包含的文件<br/>
     * **/
    public ArrayList<FileInfo> getFiles() {
        return files;
    }

    void setFiles(ArrayList<FileInfo> files) {
        this.files = files;
    }

    /***
     * 获取目录名.<br/>
     * **/
    public String getName() {
        return name;
    }

    /***
     * 加载当前目录下所有指定扩展名的文件.<br/>
     * 加载后的文件，通过 getFiles() 获取.
     * **/
    public void loadAllFiles(String... extentions) {
        FileQuery query = new FileQuery();
        query.setRootFolderPath(this.path);
        query.setExtensions(extentions);
        query.setRemoveNestedFolders(true);
        ArrayList<FolderInfo> values = query.getItems();
        // Because nested folders are merged, index 0 is the single root entry holding files from
        // the whole subtree, subject to the default "Android/Data" exclusion. If the path does not
        // exist, getItems returns an empty list and get(0) throws IndexOutOfBoundsException.
        this.files = values.get(0).files;
    }
}
