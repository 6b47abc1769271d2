/*
 * Parcelable creator that rebuilds SlidingUpPanelLayout.SavedState from a parcel and makes typed
 * arrays of it, as the platform needs when restoring saved view state.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    SavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SlidingUpPanelLayout.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SlidingUpPanelLayout.SavedState[size];
    }
}
