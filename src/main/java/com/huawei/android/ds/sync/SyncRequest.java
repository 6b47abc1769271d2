/*
 * Builds the base sync request from device details: phone type and device name go into fields, the
 * IMEI is stored in the device metadata with an "IMEI:" prefix, and the version falls back to
 * "2.0.0".
 */
package com.huawei.android.ds.sync;

import android.text.TextUtils;

import com.huawei.android.ds.contact.sync.core.BaseSyncRequest;

public final class SyncRequest extends BaseSyncRequest {

	public SyncRequest() {
		super();
	}

	public SyncRequest(String deviceId, String imei, String phoneType,
			String deviceName, String strVersion) {

		super();
		BaseSyncRequest.setDeviceId(deviceId);
		this.phoneType = phoneType;

		this.deviceName = deviceName;

		deviceMeta.setDeviceInfo("IMEI:" + imei);
		// TextUtils.isEmpty is true for both null and "", so either one gives version "2.0.0".
		if (!TextUtils.isEmpty(strVersion)) {
			deviceMeta.setVersion(strVersion);
		} else {
			deviceMeta.setVersion("2.0.0");
		}

	}
}
