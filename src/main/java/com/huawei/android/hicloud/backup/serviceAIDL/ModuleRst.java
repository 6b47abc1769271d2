/*
 * Carries the counters and status of one module's run as a Parcelable, so it can travel inside a
 * callback over Binder. Both constructors set the same defaults: retCode FAILED, biCode "0", empty
 * strings and zero counts. The Parcel constructor then overwrites twelve fields from the parcel,
 * in the order writeToParcel writes them. The other eight fields are never parcelled, so a copy
 * received over Binder shows their defaults whatever the sender set: biCode, failCode, progress,
 * isSystemData, totalNum, totalSize, successSize and failSize. Of the int constants, only FAILED
 * is used here, as the starting retCode.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleRst implements Parcelable {
    /**
     * Used by the callback stub to rebuild an instance from a parcel.
     */
    public static final Creator<ModuleRst> CREATOR = new ModuleRstCreator();
    public static final int ABORT = 3;
    public static final int DEFAULT = 10;
    public static final int DONE = 2;
    public static final int FAILED = -1;
    public static final int INITIAL_RET = -10;
    public static final int NOCHANGE = 1;
    public static final int RECOVER_FAILED = -3;
    public static final int RUNNING = 4;
    public static final int SERVER_STORAGE_LACK = -2;
    public static final int SUCCESS = 0;
    public static final int UNKNOW_FAILED = -4;
    /**
     * Starts as the string "0" rather than null and is not parcelled.
     */
    private String biCode;
    private int cAddNum;
    private int cDeleteNum;
    private int cModifyNum;
    private String failReason;
    /**
     * Not assigned by either constructor, so it keeps Java's default 0 until setFailCode is
     * called. It is not parcelled.
     */
    private int failCode;
    private long failSize;
    private int failNum;
    private boolean isSystemData;
    private int lAddNum;
    private int lDeleteNum;
    private int lModifyNum;
    private String moduleName;
    private int nochangeNum;
    private int progress;
    private int retCode;
    private long successSize;
    private int successNum;
    private int totalNum;
    private long totalSize;

    /**
     * retCode starts at FAILED, so an instance whose retCode was never set reports failure.
     * Counters start at zero, and both strings start empty rather than null.
     */
    public ModuleRst() {
        this.successNum = 0;
        this.failNum = 0;
        this.nochangeNum = 0;
        this.lAddNum = 0;
        this.lModifyNum = 0;
        this.lDeleteNum = 0;
        this.cAddNum = 0;
        this.cModifyNum = 0;
        this.cDeleteNum = 0;
        this.retCode = FAILED;
        this.biCode = "0";
        this.progress = 0;
        this.isSystemData = false;
        this.totalNum = 0;
        this.totalSize = 0;
        this.successSize = 0;
        this.failSize = 0;
        this.moduleName = "";
        this.failReason = "";
    }

    /**
     * Package-private. It runs the same defaults as the public constructor and then
     * readFromParcel, so fields absent from the parcel keep those defaults.
     */
    ModuleRst(Parcel source) {
        this.successNum = 0;
        this.failNum = 0;
        this.nochangeNum = 0;
        this.lAddNum = 0;
        this.lModifyNum = 0;
        this.lDeleteNum = 0;
        this.cAddNum = 0;
        this.cModifyNum = 0;
        this.cDeleteNum = 0;
        this.retCode = FAILED;
        this.biCode = "0";
        this.progress = 0;
        this.isSystemData = false;
        this.totalNum = 0;
        this.totalSize = 0;
        this.successSize = 0;
        this.failSize = 0;
        this.moduleName = "";
        this.failReason = "";
        readFromParcel(source);
    }

    /**
     * Getter and setter names keep the lowercase l and c prefixes of their fields, as in
     * getlAddNum and setcDeleteNum.
     */
    public int getlAddNum() {
        return this.lAddNum;
    }

    public void setlAddNum(int lAddNum) {
        this.lAddNum = lAddNum;
    }

    public int getFailCode() {
        return this.failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public int getlModifyNum() {
        return this.lModifyNum;
    }

    public int getcAddNum() {
        return this.cAddNum;
    }

    public void setcAddNum(int cAddNum) {
        this.cAddNum = cAddNum;
    }

    public int getcModifyNum() {
        return this.cModifyNum;
    }

    public int getlDeleteNum() {
        return this.lDeleteNum;
    }

    public void setlDeleteNum(int lDeleteNum) {
        this.lDeleteNum = lDeleteNum;
    }

    public int getcDeleteNum() {
        return this.cDeleteNum;
    }

    public void setcDeleteNum(int cDeleteNum) {
        this.cDeleteNum = cDeleteNum;
    }

    public void setlModifyNum(int lModifyNum) {
        this.lModifyNum = lModifyNum;
    }

    public void setcModifyNum(int cModifyNum) {
        this.cModifyNum = cModifyNum;
    }

    public long getFailSize() {
        return this.failSize;
    }

    public void setFailSize(long failSize) {
        this.failSize = failSize;
    }

    public long getSuccessSize() {
        return this.successSize;
    }

    public void setSuccessSize(long successCount) {
        this.successSize = successCount;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalCount) {
        this.totalSize = totalCount;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isSystemData() {
        return this.isSystemData;
    }

    public void setSystemData(boolean isSystemData) {
        this.isSystemData = isSystemData;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Must read in exactly the order writeToParcel writes: retCode, successNum, failNum,
     * nochangeNum, moduleName, the three l counts, the three c counts, then failReason. Adding a
     * field means adding it at the same spot in both methods, or every later value shifts.
     */
    private void readFromParcel(Parcel source) {
        this.retCode = source.readInt();
        this.successNum = source.readInt();
        this.failNum = source.readInt();
        this.nochangeNum = source.readInt();
        // If the sender's moduleName was null, readString returns null here and replaces the empty
        // default; failReason behaves the same way.
        this.moduleName = source.readString();
        this.lAddNum = source.readInt();
        this.lModifyNum = source.readInt();
        this.lDeleteNum = source.readInt();
        this.cAddNum = source.readInt();
        this.cModifyNum = source.readInt();
        this.cDeleteNum = source.readInt();
        this.failReason = source.readString();
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getSuccessNum() {
        return this.successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public int getFailNum() {
        return this.failNum;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }

    public int getNochangeNum() {
        return this.nochangeNum;
    }

    public void setNochangeNum(int nochangeNum) {
        this.nochangeNum = nochangeNum;
    }

    public int getRetCode() {
        return this.retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getBiCode() {
        return this.biCode;
    }

    public void setBiCode(String biCode) {
        this.biCode = biCode;
    }

    public String getFailReason() {
        return this.failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**
     * Shows the counts and retCode only; moduleName, failReason, the sizes and progress are left
     * out.
     */
    @Override
    public String toString() {
        return "ModuleRst [successNum=" + this.successNum + ", failNum=" + this.failNum + ", nochangeNum=" + this.nochangeNum + ", retCode=" + this.retCode + " + lAddNum=" + this.lAddNum + ", lModifyNum=" + this.lModifyNum + ", lDeleteNum=" + this.lDeleteNum + " + cAddNum=" + this.cAddNum + ", cModifyNum=" + this.cModifyNum + ", cDeleteNum=" + this.cDeleteNum + "]";
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 12 of the 20 fields, and this order is the parcel format, so it must match
     * readFromParcel one for one. Example: an instance with retCode 0 and successNum 5 puts 0 and
     * then 5 as the first two ints.
     */
    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        _dest.writeInt(this.retCode);
        _dest.writeInt(this.successNum);
        _dest.writeInt(this.failNum);
        _dest.writeInt(this.nochangeNum);
        _dest.writeString(this.moduleName);
        _dest.writeInt(this.lAddNum);
        _dest.writeInt(this.lModifyNum);
        _dest.writeInt(this.lDeleteNum);
        _dest.writeInt(this.cAddNum);
        _dest.writeInt(this.cModifyNum);
        _dest.writeInt(this.cDeleteNum);
        _dest.writeString(this.failReason);
    }
}
