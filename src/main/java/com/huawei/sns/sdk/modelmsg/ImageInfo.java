/*
 * Pairs an image id with a URL string and moves both through a Parcel, the id first as a long,
 * then the URL.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
    
    public long imageId;
    
    public String imageUrl;

    public ImageInfo() {}
    
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imageId);
        dest.writeString(imageUrl);
    }
    
    /**
     * Reads in write order; a null imageUrl written by writeString comes back null.
     */
    private ImageInfo(Parcel src) {
        imageId = src.readLong();
        imageUrl = src.readString();
    }

    ImageInfo(Parcel src, byte unused) {
        this(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<ImageInfo> CREATOR = new ImageInfoCreator();

}
