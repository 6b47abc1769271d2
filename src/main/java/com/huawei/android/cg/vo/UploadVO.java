/*
 * Carries the description of one upload item, such as its account, paths, names, sizes, status and
 * category, as a plain mutable bean. Setters store whatever they are given without checks, and
 * toString renders every field as one space-separated key=value line.
 */
package com.huawei.android.cg.vo;

public class UploadVO {
    private String accountName;
    /**
     * The category is an int while filetype is free text. They are independent fields, and nothing
     * here ties one to the other.
     */
    private int fileCategory;
    private String filePath;
    private String filetype;
    private String itemName;
    private long itemSize;
    private int itemStatus;
    private String rootfs;
    private String saveName;
    private int _id;
    /**
     * A long like itemSize, so values above 2147483647 fit. uploadTime below is only an int.
     */
    private long uploadLength;
    private String uploadPath;
    private int uploadTime;

    public int get_id() {
        return this._id;
    }

    public void set_id(int param) {
        this._id = param;
    }

    public String getItemName() {
        return this.itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUploadPath() {
        return this.uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public long getItemSize() {
        return this.itemSize;
    }

    public void setItemSize(long itemSize) {
        this.itemSize = itemSize;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSaveName() {
        return this.saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public long getUploadLength() {
        return this.uploadLength;
    }

    public void setUploadLength(long uploadLength) {
        this.uploadLength = uploadLength;
    }

    public int getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getRootfs() {
        return this.rootfs;
    }

    public void setRootfs(String rootfs) {
        this.rootfs = rootfs;
    }

    public int getItemStatus() {
        return this.itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getFiletype() {
        return this.filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public int getFileCategory() {
        return this.fileCategory;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }

    /**
     * Prints fields in a fixed order that differs from their declaration order, and null strings
     * appear as the text null. For example, a new object with only _id set to 3 begins with "_id=3
     * itemName=null uploadPath=null itemSize=0".
     */
    public String toString() {
        // 256 is only the starting capacity. StringBuilder grows on its own when long paths or
        // names make the text longer.
        StringBuilder sb = new StringBuilder(256);
        sb.append("_id=").append(this._id).append(" itemName=").append(this.itemName).append(" uploadPath=").append(this.uploadPath).append(" itemSize=").append(this.itemSize).append(" filePath=").append(this.filePath).append(" saveName=").append(this.saveName).append(" uploadLength=").append(this.uploadLength).append(" uploadTime=").append(this.uploadTime).append(" accountName=").append(this.accountName).append(" rootfs=").append(this.rootfs).append(" itemStatus=").append(this.itemStatus).append(" filetype=").append(this.filetype).append(" fileCategory=").append(this.fileCategory);
        return sb.toString();
    }
}
