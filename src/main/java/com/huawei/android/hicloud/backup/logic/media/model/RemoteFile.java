/*
 * Mutable record of one file moving between the phone and the file storage. The caller fills the
 * names, paths and sizes through setters, and the transfer code reports moved bytes through
 * addCompletedSize, which forwards each increment to the listener set by setChangeListener.
 * Nothing here is synchronized.
 */
package com.huawei.android.hicloud.backup.logic.media.model;

import java.io.File;

/**
 * A file as the file storage (NSP) knows it and as it is moved up or down: module type, name,
 * server path and URL, local file and path, size, bytes done so far, MD5, creation time and the
 * record count it holds (dblen, for database files).
 */
public class RemoteFile {
    /** Told each time bytes of the file have moved. */
    public interface OnProgressUpdateListener {
        void onSizeUpdated(RemoteFile file, long incSize);
    }

    private String type;
    private String name;
    private String url;
    private String serverAbPath;
    private String localPath;
    private File file;
    private long size;
    /**
     * Has no setter and starts at 0; it changes only through addCompletedSize.
     */
    private long completedSize;
    private String md5;
    private String createTime;
    private int dblen;
    /**
     * Optional; when null, progress is counted without being reported.
     */
    private OnProgressUpdateListener changeListener;

    public String getType() { return this.type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return this.url; }
    public void setUrl(String url) { this.url = url; }
    public String getServerAbPath() { return this.serverAbPath; }
    public void setServerAbPath(String serverAbPath) { this.serverAbPath = serverAbPath; }
    public String getLocalPath() { return this.localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public File getFile() { return this.file; }
    public void setFile(File file) { this.file = file; }
    public long getSize() { return this.size; }
    public void setSize(long size) { this.size = size; }
    public long getCompletedSize() { return this.completedSize; }
    public String getMd5() { return this.md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getCreateTime() { return this.createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getDblen() { return this.dblen; }
    public void setDblen(int dblen) { this.dblen = dblen; }
    public void setChangeListener(OnProgressUpdateListener listener) { this.changeListener = listener; }

    /** Adds moved bytes and tells the listener. */
    public void addCompletedSize(long incSize) {
        // The sum is updated before the call, so the listener sees the new total; e.g. increments
        // of 4096 then 1000 bytes give totals 4096 and 5096 while the listener gets 4096 and 1000.
        this.completedSize += incSize;
        if (this.changeListener != null) {
            this.changeListener.onSizeUpdated(this, incSize);
        }
    }
}
