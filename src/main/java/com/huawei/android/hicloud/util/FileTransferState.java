/*
 * Holds the last known facts about one module's file transfer for later failure reports. The
 * transfer code fills the fields through the setters as it goes, and a reporter reads them all at
 * once through toString. Every accessor locks the instance, so a report taken on another thread
 * sees either all of a setter's change or none of it. Subclasses add fields by overriding
 * fields(), which toString wraps with the module name. Nothing is cleared here, so each field
 * keeps its last value until it is set again.
 */
package com.huawei.android.hicloud.util;

/**
 * The state of the current file transfer of one module to or from the cloud file storage (NSP), kept for
 * that module's failure report: file, address, last upload command and error codes.
 */
public abstract class FileTransferState {
    private String md5;
    private String fileMd5;
    private String fileSize;
    private String url;
    private String downloadUrl;
    private String ipHost;
    /**
     * startTime is boxed, so an unset value prints as "null" in the report, while the primitive
     * uploadStartTime prints 0.
     */
    private Long startTime;
    private long uploadStartTime;
    private String uploadCmd;
    private String uploadOffset;
    private String httpErrorCode;

    /**
     * Set once per subclass through the package-private constructor; it becomes the prefix of the
     * report line.
     */
    private final String module;

    FileTransferState(String module) {
        this.module = module;
    }

    public synchronized void setMd5(String md5) {
        this.md5 = md5;
    }

    public synchronized void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public synchronized void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public synchronized void setUrl(String url) {
        this.url = url;
    }

    public synchronized void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public synchronized void setIpHost(String ipHost) {
        this.ipHost = ipHost;
    }

    public synchronized void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public synchronized void setUploadStartTime(long uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }

    public synchronized void setUploadCmd(String uploadCmd) {
        this.uploadCmd = uploadCmd;
    }

    public synchronized void setUploadOffset(String uploadOffset) {
        this.uploadOffset = uploadOffset;
    }

    public synchronized void setHttpErrorCode(String httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    /** The fields as they stand in the report line, without braces. */
    synchronized String fields() {
        return "md5=" + md5 + ", fileMd5=" + fileMd5 + ", fileSize=" + fileSize + ", url=" + url
                + ", downloadUrl=" + downloadUrl + ", ipHost=" + ipHost + ", startTime=" + startTime
                + ", uploadStartTime=" + uploadStartTime + ", uploadCmd=" + uploadCmd + ", uploadOffset="
                + uploadOffset + ", httpErrorCode=" + httpErrorCode;
    }

    /** The state as one line for the module's failure report. */
    @Override
    public synchronized String toString() {
        // For notepad with only md5 "a1" set, the line reads notepad{md5=a1, fileMd5=null, ...,
        // uploadStartTime=0, ...}.
        return module + "{" + fields() + "}";
    }
}
