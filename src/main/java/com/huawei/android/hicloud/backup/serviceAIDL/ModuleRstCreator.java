/*
 * Passes the parcel to ModuleRst's Parcel constructor, which must read fields in the order
 * ModuleRst.writeToParcel wrote them. newArray only allocates.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ModuleRst.CREATOR: rebuilds a ModuleRst from what writeToParcel wrote.
 */
final class ModuleRstCreator implements Parcelable.Creator<ModuleRst> {
    @Override
    public ModuleRst createFromParcel(Parcel source) {
        return new ModuleRst(source);
    }

    @Override
    public ModuleRst[] newArray(int size) {
        return new ModuleRst[size];
    }
}
