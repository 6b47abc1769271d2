/*
 * Parcels as its constant name: writeToParcel writes name() and CREATOR passes it to valueOf.
 * Renaming a constant therefore breaks calls between builds, and an unknown name makes valueOf
 * throw IllegalArgumentException. Reordering constants changes nothing on the wire, since the
 * ordinal is never sent.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What started a contact sync. Crosses the binder in IBackupService.doAutoSyncContact as its
 * name; getBiReportType is the number the sync reports under (BackupLogicService.autoSyncContact
 * maps 4, 5, 6 and 9 back to a type).
 */
public enum SyncType implements Parcelable {
    CONTACT(0),
    NORMAL(1),
    THIRD_LOGIN_SYNC_SLOW(2),
    MAMUNAL_INTELLIGENCE_SYNC(3),
    MAMUNAL_OPENAUTO_SYNC(4),
    PUSH_SYNC(5),
    LOCALCONTACT_CHANGE_AUTOSYNC(6),
    MAMUNAL_LOCALTOCLOUD_SYNC(7),
    MAMUNAL_CLOUDTOLOCAL_SYNC(8),
    NETWORK_CHANGE_SYNC(9),
    DELETE_CONTINUESYNC_SYNC(10),
    RESTORE_SYNC(11),
    MERGE(12),
    UPLOAD_LOCAL(13),
    DOWNLOAD_CLOUD(14);

    /**
     * valueOf throws on a name that no constant has, and on a null string.
     */
    public static final Creator<SyncType> CREATOR = new Creator<SyncType>() {
        @Override
        public SyncType createFromParcel(Parcel source) {
            return SyncType.valueOf(source.readString());
        }

        @Override
        public SyncType[] newArray(int size) {
            return new SyncType[size];
        }
    };

    /**
     * The number the sync reports under; it is not parcelled and equals the ordinal for every
     * constant listed.
     */
    private final int biReportType;

    SyncType(int biReportType) {
        this.biReportType = biReportType;
    }

    public int getBiReportType() {
        return this.biReportType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
