/*
 * A sync category passed between processes. type picks contacts, messages, bookmarks or call logs,
 * and subtype tells contact variants apart. The constants are the types callers use, and equality
 * and hashing cover both fields.
 */
package com.huawei.android.hicloud.hisync.services;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SyncType implements Parcelable {
    public static final SyncType BOOKMARK = new SyncType(48);
    public static final SyncType CALL_LOG = new SyncType(80);
    public static final SyncType CONTACT = new SyncType(16);
    /**
     * Each of these three is a contact type (16) that differs only by subtype.
     */
    public static final SyncType CONTACT_SECONDARY = new SyncType(203, (byte) 0);
    public static final SyncType CONTACT_TERTIARY = new SyncType(205, (byte) 0);
    public static final SyncType DEFAULT_TYPE = new SyncType(201, (byte) 0);
    public static final Creator<SyncType> CREATOR = new SyncTypeCreator();
    public static final SyncType MESSAGE = new SyncType(32);
    /**
     * Every type other than the contact variants keeps subtype 200.
     */
    private int subtype = 200;
    private final int type;

    private SyncType(int type) {
        this.type = type;
    }

    // Contact sync type carrying a subtype
    private SyncType(int subType, byte b) {
        this.type = 16;
        this.subtype = subType;
    }

    /**
     * Only the type is read, so the subtype stays at 200.
     */
    public SyncType(Parcel parcel) {
        this.type = parcel.readInt();
    }

    public final int getType() {
        return this.type;
    }

    public final int getSubtype() {
        return this.subtype;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Only the type is written; createFromParcel reads back just this int.
        parcel.writeInt(this.type);
    }

    /**
     * Equal by type and subtype, so a type that came through a parcel matches the one queued.
     */
    @Override
    public final boolean equals(Object other) {
        return other instanceof SyncType && ((SyncType) other).type == this.type
                && ((SyncType) other).subtype == this.subtype;
    }

    @Override
    public final int hashCode() {
        // For example, CONTACT gives 16 * 31 + 200 = 696, and DEFAULT_TYPE gives 16 * 31 + 201 =
        // 697.
        return this.type * 31 + this.subtype;
    }

    @Override
    public final String toString() {
        String name;
        // Named by type alone, so every contact variant prints as "Contact".
        switch (this.type) {
            case 16:
                name = "Contact";
                break;
            case 32:
                name = "Message";
                break;
            case 48:
                name = "Bookmark";
                break;
            case 80:
                name = "CallLog";
                break;
            default:
                name = "Unknown";
                break;
        }
        return name;
    }

    /**
     * Returns a fresh list holding only DEFAULT_TYPE, so callers may change it.
     */
    public static ArrayList<SyncType> getDefaultTypes() {
        ArrayList<SyncType> arrayList = new ArrayList<>();
        arrayList.add(DEFAULT_TYPE);
        return arrayList;
    }
}
