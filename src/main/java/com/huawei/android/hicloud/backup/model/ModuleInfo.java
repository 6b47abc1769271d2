/*
 * A Parcelable value type. writeToParcel and CREATOR must keep the same field order (name, num,
 * space, then selected as 0/1), or a rebuilt object gets mixed-up values. Equality and hashCode
 * use only the name, so two entries for one module with different counts are equal in sets and
 * list lookups.
 */
package com.huawei.android.hicloud.backup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One module of a backup (sms, calllog, notepad...) with its record count, the space it takes on
 * the server and whether the user ticked it for a restore. The count is -1 when unknown.
 */
public class ModuleInfo implements Parcelable {
    /**
     * Reads fields back in the order writeToParcel wrote them. Name and count go through the
     * constructor, then space and the flag are read, and any non-zero int counts as selected.
     */
    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel source) {
            ModuleInfo info = new ModuleInfo(source.readString(), source.readInt());
            info.space = source.readLong();
            info.selected = source.readInt() != 0;
            return info;
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return new ModuleInfo[size];
        }
    };

    private final String name;
    /**
     * Has no setter and is fixed at construction; -1 means the count is unknown.
     */
    private int num;
    private long space;
    private boolean selected;

    public ModuleInfo(String name, int num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return this.name;
    }

    public int getNum() {
        return this.num;
    }

    public long getSpace() {
        return this.space;
    }

    public void setSpace(long space) {
        this.space = space;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        // An object with a null name equals nothing, because the name check runs before the
        // comparison.
        return obj instanceof ModuleInfo && this.name != null && this.name.equals(((ModuleInfo) obj).name);
    }

    @Override
    public int hashCode() {
        return this.name != null ? this.name.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.num);
        dest.writeLong(this.space);
        dest.writeInt(this.selected ? 1 : 0);
    }
}
