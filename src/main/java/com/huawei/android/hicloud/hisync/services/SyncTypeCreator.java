/*
 * The Parcelable.Creator behind SyncType.CREATOR. It rebuilds each SyncType from a parcel and
 * makes typed arrays for it.
 */
package com.huawei.android.hicloud.hisync.services;

import android.os.Parcel;
import android.os.Parcelable;

final class SyncTypeCreator implements Parcelable.Creator {
    SyncTypeCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SyncType(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        // The array type is SyncType[] so it fits the typed list reads in HiSyncServiceStub.
        return new SyncType[i];
    }
}
