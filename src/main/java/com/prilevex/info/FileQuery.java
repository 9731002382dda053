/*
 * Walks the folder tree under rootFolderPath through a TreeIteration whose children are
 * subfolders, and collects matching files into FolderInfo entries. For each folder, findFiles
 * calls visit, which skips excluded paths, resets interatedFileCount and lists files through
 * fileFilter. The filter applies the extension, size and per-folder count limits. With
 * removeNestedFolders, files from all folders go into one root FolderInfo; otherwise each visited
 * folder gets its own entry, even when empty. interatedFileCount and foundFolders are instance
 * state shared by these calls.
 */
package com.prilevex.info;

import android.annotation.SuppressLint;

import com.prilevex.ds.ITree;
import com.prilevex.ds.TreeIteration;
import com.prilevex.storage.FileSystem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/***
 * 搜索一个目录下所有符合条件的子目录.
 * **/
@SuppressLint("DefaultLocale")
public class FileQuery {
    private String rootFolderPath;
    private String[] extensions;
    private int maxFileCountEachFolder;
    private int minFileSize;
    private int maxFileSize;
    /**
     * Accepts directories only; it serves as the tree's child function, so the traversal descends
     * into subfolders and never into plain files.
     */
    private FileFilter folderFilter = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    };
    /**
     * listFiles calls this for each entry. interatedFileCount counts the files accepted in the
     * current folder, and acceptance stops once it equals maxFileCountEachFolder. A size limit of
     * 0 means no bound: with min 1024 and max 0, any file of at least 1024 bytes passes. The
     * length is cast to int before comparing.
     */
    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            boolean result = false;
            if (interatedFileCount == maxFileCountEachFolder || !pathname.isFile())
                return result;
            if (!match(pathname.getAbsolutePath()))
                return result;
            if (minFileSize > 0 || maxFileSize > 0) {
                int length = (int) pathname.length();
                if ((minFileSize > 0 && length < minFileSize) || (maxFileSize > 0 && length > maxFileSize))
                    return result;
            }
            interatedFileCount++;
            result = true;
            return result;
        }
    };
    private boolean removeNestedFolders;
    private ArrayList<String> excludedFolders;
    private ArrayList<FolderInfo> foundFolders;
    private int interatedFileCount;
    private TreeIteration<File> iteration;
    /**
     * Defaults: paths containing "Android/Data" are skipped, nested folders are merged into one
     * result, and there is no per-folder file cap.
     */
    public FileQuery() {
        excludedFolders = new ArrayList<String>();
        addExcludedFolder("Android/Data");
        removeNestedFolders = true;
        maxFileCountEachFolder = Integer.MAX_VALUE;
    }

    /***
     * 设置根目录.
     * **/
    public void setRootFolderPath(String path) {
        this.rootFolderPath = path;
    }

    /***
     * 设置文件扩展名.<br/>
     * **/
    public void setExtensions(String... values) {
        // Lowercased because match lowercases the path, which makes the comparison
        // case-insensitive ("HTML" matches "a.Html"). The test is endsWith, so "html" also matches
        // "page.xhtml".
        this.extensions = new String[values.length];
        for (int i = 0; i <= values.length - 1; i++) {
            this.extensions[i] = values[i].toLowerCase();
        }
    }

    /***
     * 是否去除嵌套目录.
     * **/
    public void setRemoveNestedFolders(boolean v) {
        this.removeNestedFolders = v;
    }

    /***
     * 添加一个需要排除的目录.
     * **/
    public void addExcludedFolder(String folderPath) {
        this.excludedFolders.add(folderPath);
    }

    /***
     * 设置每个文件夹中最多包含多少个文件.
     * **/
    public void setMaxFileCountEachFolder(int value) {
        this.maxFileCountEachFolder = value;
    }

    /***
     * 设置文件的最小尺寸.
     * **/
    public void setMinFileSize(int size) {
        this.minFileSize = size;
    }

    /***
     * 设置文件的最大尺寸.
     * **/
    public void setMaxFileSize(int size) {
        this.maxFileSize = size;
    }

    /***
     * 获取目录.<br/>
     * <p/>
     * 实例：<br/>
     * 目录设置为 "/mnt/sdcard" </br>
     * removeNestedFolders 为 true; </br>
     * extensions 为 html;</br>
     * 那么 "/mnt" 下存在 "/mnt/sdcard/red/red.html" 和 "/mnt/sdcard/blue/blue.html" </br>
     * 此时， 返回的目录中只有一个目录: sdcard, 并且目录中有2个文件：/mnt/sdcard/red/red.html, "/mnt/sdcard/blue/blue.html"
     * </p>
     * <p/>
     * 实例2：<br/>
     * 根目录设置为 "/mnt/sdcard" </br>
     * removeNestedFolders 为 false; </br>
     * extensions 为 html;</br>
     * 那么 "/mnt" 下存在 "/mnt/sdcard/red/red.html" 和 "/mnt/sdcard/blue/blue.html" </br>
     * 此时，返回的目录中，有两个目录：red 和 blue, red中包含1个文件：/mnt/sdcard/red/red.html，blue中包含1个文件：
     * "/mnt/sdcard/blue/blue.html"
     * </p>
     * <p/>
     * 此方法运行时，会清除已经记录的查询结果.<br/>
     * **/
    public ArrayList<FolderInfo> getItems() {
        ArrayList<FolderInfo> result;
        // A missing root returns a new empty list and leaves foundFolders from any earlier call
        // untouched.
        if (!FileSystem.fileExists(this.rootFolderPath)) {
            result = new ArrayList<FolderInfo>();
            return result;
        }

        // A fresh list on each call drops earlier results. In merged mode the root entry is index
        // 0, which findFiles appends to for every folder.
        this.foundFolders = new ArrayList<FolderInfo>();
        if (this.removeNestedFolders) {
            FolderInfo newPathEntity = new FolderInfo();
            newPathEntity.setPath(this.rootFolderPath);
            this.foundFolders.add(newPathEntity);
        }

        // 初始化遍历器, 只需初始化一次
        if(this.iteration == null){
            // Built once and reused by later calls; the root node reads the rootFolderPath field
            // when it is asked for, not when the iteration is created.
            iteration =  new TreeIteration<File>(new ITree<File>() {

                @Override
                public File getRootNode() {
                    return new File(rootFolderPath);
                }

                @Override
                public File[] getSubNodes(File value) {
                    return value.listFiles(folderFilter);
                }
            });      }
        findFiles();
        return this.foundFolders;
    }

    /***
     * 进行目录遍历.
     **/
    private void visit(File folder, FolderInfo item) {
        String absoluteFolderPath;
        // 排除不需要访问的目录.
        boolean excludeFolder = false;
        for (String p : this.excludedFolders) {
            absoluteFolderPath = folder.getAbsolutePath();
            // An excluded path matches as a prefix or a suffix of the absolute path, or as a parent
            // folder inside it, e.g. "/x/Android/Data" and "/x/Android/Data/y" are skipped by the
            // default entry.
            if (absoluteFolderPath.endsWith(p)
                    || absoluteFolderPath.startsWith(p)
                    || absoluteFolderPath.contains(p + File.separator)) {
                excludeFolder = true;
                break;
            }
        }

        if(excludeFolder){
            return;
        }

        // Resetting here makes fileFilter's cap count from zero for each folder.
        this.interatedFileCount = 0; // 已经遍历的文件数量归零

        // Returns null when the folder cannot be listed.
        File[] subFiles = folder.listFiles(fileFilter);
        if (subFiles == null)
            return; // 没有任何文件

        // 添加数据.
        FileInfo fileEntity;
        for (File f : subFiles) {
            fileEntity = new FileInfo();
            fileEntity.setPath(f.getAbsolutePath());
            fileEntity.setSize((int) f.length());
            item.getFiles().add(fileEntity);
            // Stops once the entry reaches the cap. In merged mode the one shared entry grows
            // across folders, so the cap becomes a total. With a cap of 10 and 6 files from the
            // first folder, the second folder adds at most 4 more.
            if (item.getFiles().size() == this.maxFileCountEachFolder) {
                return;
            }
        }
    }

    private void findFiles() {
        FolderInfo folderEntity;
        for (File file : iteration) {
            if (!this.removeNestedFolders) {
                // 添加一个空的目录实体.
                folderEntity = new FolderInfo();
                folderEntity.setPath(file.getAbsolutePath());
                this.foundFolders.add(folderEntity);
            } else {
                // 使用第一个目录
                folderEntity = this.foundFolders.get(0);
            }
            // Ends the whole traversal, not just this folder. In per-folder mode the new entry is
            // empty, so this triggers only when the cap is 0 or less, after that empty entry was
            // already added.
            if(folderEntity.getFiles().size() >= this.maxFileCountEachFolder)
                break;
            //遍历目录下的所有文件.
            visit(file, folderEntity);
        }

    }

    /***
     * 检查文件是否匹配扩展名.
     * **/
    private boolean match(String path) {
        // With no extensions set, every file matches.
        boolean result = true;
        if(this.extensions == null || this.extensions.length == 0){
            return result;
        }

        result = false;
        for (int i = 0; i <= extensions.length - 1; i++) {
            if(path.toLowerCase().endsWith(this.extensions[i]))
            {
                result = true;
                break;}
        }

        return result;
    }
}
