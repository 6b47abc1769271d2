/*
 * Rebuilds TaskStatus objects from a Parcel and allocates TaskStatus arrays for Android's
 * Parcelable unmarshalling.
 */
package com.huawei.android.cg.vo;

import android.os.Parcel;
import android.os.Parcelable;

class TaskStatusCreator implements Parcelable.Creator<TaskStatus>
{
    
    @Override
    public TaskStatus createFromParcel(Parcel source)
    {
        return new TaskStatus(source);
    }
    
    @Override
    public TaskStatus[] newArray(int size)
    {
        // Every slot starts null until the caller fills it.
        return new TaskStatus[size];
    }
    
}
