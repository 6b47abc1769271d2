/*
 * Holds the state of one file upload as a mutable bean: the local file (path, name, size, File
 * object, MD5), the server side (host, path and several nsp-prefixed strings) and the progress of
 * a segmented upload (segment size, ranges, part list, success flag). Each getter returns its
 * field and each setter overwrites it with no checks and no change to any other field. Callers
 * must keep related fields consistent themselves, and no method here requires calls in a set
 * order.
 */
package com.huawei.android.hicloud.backup.logic.media.model;

import com.google.gson.JsonArray;

import java.io.File;
import java.util.Map;

public class UploadInfo {
    /**
     * Starts false, and only setUploadSuccess changes it; nothing in this class sets it from the
     * other fields.
     */
    private boolean uploadSuccess = false;
    /**
     * Unlike the other booleans this one defaults to true, so a reader that checks it before any
     * setFlag call sees true.
     */
    private boolean flag = true;
    private boolean part = false;
    /**
     * Starts at -1 and keeps that value until setCmdType is called.
     */
    private int cmdType = -1;
    private long fileSize = 0L;
    /**
     * Stored apart from the string nspSegsize: neither setter parses or formats into the other
     * field. For example, setNspSegsize("1024") leaves getNspSegsizeLong() at 0, so both must be
     * set for them to agree.
     */
    private long nspSegsizeLong = 0L;
    /**
     * The nsp and range strings default to "" while localPath, fileName, fileMd5, ipHost and the
     * token fields default to null. An isEmpty() check therefore works on the former but throws
     * NullPointerException on the latter before they are set.
     */
    private String nspUpcmd = "";
    private String localPath = null;
    private String fileName = null;
    private String nspSegsize = "";
    private String nspUpstat = "";
    private String nspFid = "";
    private String upNspTs = "";
    private String upNspSig = "";
    private String currentPartRange = "";
    private String fileMd5 = null;
    private String ipHost = null;
    private String uploadSecret = null;
    private String nspTapp = null;
    private String nspTstr = null;
    private String nspTver = null;
    private String nspPath = null;
    private String currentMd5 = "";
    private String nspRange = "";
    /**
     * Independent of localPath and fileName: setFile does not fill them, and setLocalPath does not
     * create a File.
     */
    private File file = null;
    private String type = null;
    /**
     * Kept by reference, so changes the caller makes to the map after setMap are visible through
     * getMap.
     */
    private Map<String, String> map = null;
    /**
     * Stays null until setPartJsonArray is called, and setPart does not create it, so readers
     * iterating parts must handle null.
     */
    private JsonArray partJsonArray = null;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isUploadSuccess() {
        return this.uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public int getCmdType() {
        return this.cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getNspUpcmd() {
        return this.nspUpcmd;
    }

    public void setNspUpcmd(String nspUpcmd) {
        this.nspUpcmd = nspUpcmd;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * Accepts any long, including zero or negative values, without checking it against the file.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getIpHost() {
        return this.ipHost;
    }

    public void setIpHost(String ipHost) {
        this.ipHost = ipHost;
    }

    public Map<String, String> getMap() {
        return this.map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public String getNspRange() {
        return this.nspRange;
    }

    public void setNspRange(String nspRange) {
        this.nspRange = nspRange;
    }

    public String getNspSegsize() {
        return this.nspSegsize;
    }

    public void setNspSegsize(String nspSegsize) {
        this.nspSegsize = nspSegsize;
    }

    public String getNspUpstat() {
        return this.nspUpstat;
    }

    public void setNspUpstat(String nspUpstat) {
        this.nspUpstat = nspUpstat;
    }

    public String getNspFid() {
        return this.nspFid;
    }

    public void setNspFid(String nspFid) {
        this.nspFid = nspFid;
    }

    public String getCurrentPartRange() {
        return this.currentPartRange;
    }

    public void setCurrentPartRange(String currentPartRange) {
        this.currentPartRange = currentPartRange;
    }

    public long getNspSegsizeLong() {
        return this.nspSegsizeLong;
    }

    public void setNspSegsizeLong(long nspSegsizeLong) {
        this.nspSegsizeLong = nspSegsizeLong;
    }

    public boolean isPart() {
        return this.part;
    }

    /**
     * Changes only this boolean; partJsonArray and the range strings keep whatever values they
     * had.
     */
    public void setPart(boolean part) {
        this.part = part;
    }

    public String getUpNspTs() {
        return this.upNspTs;
    }

    public void setUpNspTs(String upNspTs) {
        this.upNspTs = upNspTs;
    }

    public String getUpNspSig() {
        return this.upNspSig;
    }

    public void setUpNspSig(String upNspSig) {
        this.upNspSig = upNspSig;
    }

    public String getCurrentMd5() {
        return this.currentMd5;
    }

    public void setCurrentMd5(String currentMd5) {
        this.currentMd5 = currentMd5;
    }

    public JsonArray getPartJsonArray() {
        return this.partJsonArray;
    }

    public void setPartJsonArray(JsonArray partJsonArray) {
        this.partJsonArray = partJsonArray;
    }

    public String getNspPath() {
        return this.nspPath;
    }

    public void setNspPath(String nspPath) {
        this.nspPath = nspPath;
    }

    public String getUploadSecret() {
        return this.uploadSecret;
    }

    public void setUploadSecret(String uploadSecret) {
        this.uploadSecret = uploadSecret;
    }

    public String getNspTapp() {
        return this.nspTapp;
    }

    public void setNspTapp(String nspTapp) {
        this.nspTapp = nspTapp;
    }

    public String getNspTstr() {
        return this.nspTstr;
    }

    public void setNspTstr(String nspTstr) {
        this.nspTstr = nspTstr;
    }

    public String getNspTver() {
        return this.nspTver;
    }

    public void setNspTver(String nspTver) {
        this.nspTver = nspTver;
    }
}
