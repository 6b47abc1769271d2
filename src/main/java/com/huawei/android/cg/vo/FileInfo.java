/*
 * Holder of one gallery file's ids, paths, URLs, times, sizes and status codes, read and written
 * through plain getters and setters. The upload comparators sort it by getFileName and getSize.
 * Its Parcel round trip writes 33 values in one fixed order and reads them back the same way. The
 * upload helper stays on the local object and never crosses the parcel.
 */
package com.huawei.android.cg.vo;

import com.huawei.cloud.file.AbsUploadHelper;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video file of the cloud gallery, local or in an album or share. Crosses the gallery AIDL as a Parcelable.
 */
public class FileInfo implements Parcelable {
    /**
     * Makes an empty object and lets readFromParcel fill it, so a received FileInfo always has a
     * null absUploadHelper.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        public FileInfo createFromParcel(Parcel in) {
            FileInfo info = new FileInfo();
            info.readFromParcel(in);
            return info;
        }

        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    /**
     * Every setter stores its argument as given, null and any number included; no field is checked
     * or converted in this class.
     */
    private String fileID;
    /**
     * Compared by FileNameComparator; null survives the parcel, since writeString accepts it.
     */
    private String fileName;
    private String albumID;
    private String shareID;
    private String hash;
    /**
     * Compared by FileSizeComparator through Long.compare; stays 0 until set or read from a
     * parcel.
     */
    private long size;
    private long createTime;
    private long addTime;
    private long finishTime;
    private long sdsTime;
    private int fileType;
    private int fileStatus;
    private int statusType;
    private int isNew;
    private int batchId;
    private long batchCtime;
    private long oversion;
    private int otype;
    private String source;
    private String expand;
    private String fileUrl;
    private String thumbUrl;
    private String localRealPath;
    private String localThumbPath;
    private String localBigThumbPath;
    private String createrId;
    private String createrAccount;
    private String userId;
    private String videoThumbId;
    private String fileUploadType;
    private String categoryId;
    private String tagId;
    private String faceId;
    /**
     * transient matters only to Java serialization. The Parcel path leaves this field out because
     * writeToParcel never writes it, so it lives only in the process that set it.
     */
    private transient AbsUploadHelper absUploadHelper;

    /**
     * All strings start null and all numbers 0, which is also what writeToParcel sends for fields
     * never set.
     */
    public FileInfo() {
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getSdsTime() {
        return sdsTime;
    }

    public void setSdsTime(long sdsTime) {
        this.sdsTime = sdsTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public long getBatchCtime() {
        return batchCtime;
    }

    public void setBatchCtime(long batchCtime) {
        this.batchCtime = batchCtime;
    }

    public long getOversion() {
        return oversion;
    }

    public void setOversion(long oversion) {
        this.oversion = oversion;
    }

    public int getOtype() {
        return otype;
    }

    public void setOtype(int otype) {
        this.otype = otype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLocalRealPath() {
        return localRealPath;
    }

    public void setLocalRealPath(String localRealPath) {
        this.localRealPath = localRealPath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public String getLocalBigThumbPath() {
        return localBigThumbPath;
    }

    public void setLocalBigThumbPath(String localBigThumbPath) {
        this.localBigThumbPath = localBigThumbPath;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterAccount() {
        return createrAccount;
    }

    public void setCreaterAccount(String createrAccount) {
        this.createrAccount = createrAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(String videoThumbId) {
        this.videoThumbId = videoThumbId;
    }

    public String getFileUploadType() {
        return fileUploadType;
    }

    public void setFileUploadType(String fileUploadType) {
        this.fileUploadType = fileUploadType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    /**
     * May be null, and always is on an object built by CREATOR.
     */
    public AbsUploadHelper getAbsUploadHelper() {
        return absUploadHelper;
    }

    /**
     * Not written to the parcel, so setting it does not change what crosses.
     */
    public void setAbsUploadHelper(AbsUploadHelper absUploadHelper) {
        this.absUploadHelper = absUploadHelper;
    }

    /**
     * 0: no file descriptors are written, the helper included.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Order: five strings, five longs, five ints, two longs, an int, then fifteen strings.
     * readFromParcel must read the same types in the same order, since a Parcel holds no names.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileID);
        dest.writeString(this.fileName);
        dest.writeString(this.albumID);
        dest.writeString(this.shareID);
        dest.writeString(this.hash);
        // size is the first long, read back by readLong right after the string hash.
        dest.writeLong(this.size);
        dest.writeLong(this.createTime);
        dest.writeLong(this.addTime);
        dest.writeLong(this.finishTime);
        dest.writeLong(this.sdsTime);
        dest.writeInt(this.fileType);
        dest.writeInt(this.fileStatus);
        dest.writeInt(this.statusType);
        dest.writeInt(this.isNew);
        dest.writeInt(this.batchId);
        // batchCtime is written as a long right after the int batchId; reading it with readInt
        // would shift every later value.
        dest.writeLong(this.batchCtime);
        dest.writeLong(this.oversion);
        dest.writeInt(this.otype);
        dest.writeString(this.source);
        dest.writeString(this.expand);
        dest.writeString(this.fileUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.localRealPath);
        dest.writeString(this.localThumbPath);
        dest.writeString(this.localBigThumbPath);
        dest.writeString(this.createrId);
        dest.writeString(this.createrAccount);
        dest.writeString(this.userId);
        dest.writeString(this.videoThumbId);
        dest.writeString(this.fileUploadType);
        dest.writeString(this.categoryId);
        dest.writeString(this.tagId);
        // A new field must be added at the same position in both methods, such as after faceId at
        // the end of each.
        dest.writeString(this.faceId);
    }

    /**
     * Overwrites the 33 parcel fields in write order but leaves absUploadHelper untouched, so
     * refilling an existing object keeps its helper while CREATOR's fresh object gets null.
     */
    public void readFromParcel(Parcel in) {
        this.fileID = in.readString();
        this.fileName = in.readString();
        this.albumID = in.readString();
        this.shareID = in.readString();
        this.hash = in.readString();
        this.size = in.readLong();
        this.createTime = in.readLong();
        this.addTime = in.readLong();
        this.finishTime = in.readLong();
        this.sdsTime = in.readLong();
        // fileType through batchId are the five ints that follow the five longs and must be read
        // with readInt.
        this.fileType = in.readInt();
        this.fileStatus = in.readInt();
        this.statusType = in.readInt();
        this.isNew = in.readInt();
        this.batchId = in.readInt();
        this.batchCtime = in.readLong();
        this.oversion = in.readLong();
        // otype is the one int between the longs and the trailing strings; reading it as a long
        // would misalign all fifteen strings after it.
        this.otype = in.readInt();
        this.source = in.readString();
        this.expand = in.readString();
        this.fileUrl = in.readString();
        this.thumbUrl = in.readString();
        // The three local paths come back in the order real path, thumbnail, big thumbnail;
        // swapping these lines would hand a thumbnail path back as the real one.
        this.localRealPath = in.readString();
        this.localThumbPath = in.readString();
        this.localBigThumbPath = in.readString();
        this.createrId = in.readString();
        this.createrAccount = in.readString();
        this.userId = in.readString();
        this.videoThumbId = in.readString();
        this.fileUploadType = in.readString();
        this.categoryId = in.readString();
        this.tagId = in.readString();
        this.faceId = in.readString();
    }
}
