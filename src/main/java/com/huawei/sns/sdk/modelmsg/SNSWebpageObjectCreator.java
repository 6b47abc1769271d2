/*
 * Typed creator for SNSWebpageObject: it rebuilds objects through the package-private constructor,
 * which delegates to the private reader, and returns typed arrays of the given size.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;

final class SNSWebpageObjectCreator implements Parcelable.Creator<SNSWebpageObject> {
	SNSWebpageObjectCreator() {
	}

	@Override
	public final SNSWebpageObject createFromParcel(final Parcel parcel) {
		return new SNSWebpageObject(parcel, (byte) 0);
	}

	@Override
	public final SNSWebpageObject[] newArray(final int size) {
		return new SNSWebpageObject[size];
	}
}
