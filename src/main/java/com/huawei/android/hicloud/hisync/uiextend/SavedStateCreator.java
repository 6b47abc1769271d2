/*
 * Parcelable creator for SlidingUpPanelLayout.SavedState: it rebuilds a state from a parcel and
 * allocates typed arrays of the requested size.
 */
package com.huawei.android.hicloud.hisync.uiextend;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new SlidingUpPanelLayout.SavedState(paramParcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new SlidingUpPanelLayout.SavedState[paramInt];
  }
}
