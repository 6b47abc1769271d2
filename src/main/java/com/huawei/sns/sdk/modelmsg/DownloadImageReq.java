/*
 * Parcels the inherited status, version and appName, followed by imageType as an int and sizeBytes
 * as a long.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.sns.sdk.base.SnsSdkBase;

public class DownloadImageReq extends SnsSdkBase implements Parcelable {
	
	public int imageType;
	public long sizeBytes;

	public DownloadImageReq() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeInt(version);
		dest.writeString(appName);

		dest.writeInt(imageType);
		dest.writeLong(sizeBytes);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value.
	 */
	private DownloadImageReq(Parcel src) {
		status = src.readInt();
		version = src.readInt();
		appName = src.readString();

		imageType = src.readInt();
		sizeBytes = src.readLong();
	}

	DownloadImageReq(Parcel src, byte unused) {
		this(src);
	}
	
	public static final Parcelable.Creator<DownloadImageReq> CREATOR =
			new DownloadImageReqCreator();
}
