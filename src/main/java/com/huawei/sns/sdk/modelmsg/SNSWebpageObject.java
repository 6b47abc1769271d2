/*
 * Media object carrying only a webpageUrl string, reported as type code 2 so SNSMediaMessage reads
 * it with SNSWebpageObject's class loader.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

public class SNSWebpageObject implements SNSMediaMessage.IMediaObject {
    
	public String webpageUrl;

	public SNSWebpageObject() {}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(webpageUrl);
	}

	private SNSWebpageObject(Parcel src) {
		webpageUrl = src.readString();
	}

	SNSWebpageObject(Parcel src, byte unused) {
		this(src);
	}
    
	public static final Parcelable.Creator<SNSWebpageObject> CREATOR = new SNSWebpageObjectCreator();
}
