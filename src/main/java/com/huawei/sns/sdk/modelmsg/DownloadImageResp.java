/*
 * After the shared header and resultCode, the image list goes out with writeTypedList, which
 * writes no class names, so the reading side has to use ImageInfo.CREATOR, as the constructor
 * below does.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;
import java.util.List;

/**
 * Answer of the image download request: the images the service has ready. Fields are written and read in one fixed order.
 */
public class DownloadImageResp extends SnsSdkBase implements Parcelable {

    public int resultCode;

    public List<ImageInfo> imageList;

    public DownloadImageResp() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);
        dest.writeInt(resultCode);
        dest.writeTypedList(imageList);
    }

    private DownloadImageResp(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();
        resultCode = src.readInt();
        // createTypedArrayList returns null for a list written as null, and a null element comes
        // back as null, not as an empty ImageInfo.
        imageList = src.createTypedArrayList(ImageInfo.CREATOR);
    }

    DownloadImageResp(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<DownloadImageResp> CREATOR = new DownloadImageRespCreator();
}
