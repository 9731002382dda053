/*
 * Holds one file's absolute path and its length in bytes, narrowed to int by FileQuery.
 */
package com.prilevex.info;

/***
 * 文件信息<br/>
 * **/

public class FileInfo {
    private String path;
    private int size;

    /***
     * 获取文件路径.
     * **/
    public String getPath() {
        return this.path;
    }

    void setPath(String value) {
        this.path = value;
    }

    /***
     * 获取文件大小.<br/>
     * **/
    public int geSize() {
        return this.size;
    }

    void setSize(int value) {
        size = value;
    }
}
