/*
 * Formats one volume path through the mount service on its own thread. It then posts message 0
 * through triggerFactoryReset in a finally block, so ClearService's pending count drops even when
 * formatting throws.
 */
package com.huawei.android.remotecontrol.clear;

import android.os.storage.IMountService;

import com.huawei.android.remotecontrol.util.LogUtils;

final class FormatVolumeThread extends Thread {
	private final IMountService mountService;
	private final String path;
	final ClearService service;

	FormatVolumeThread(ClearService service,
			IMountService mountService, String path) {
		this.service = service;
		this.mountService = mountService;
		this.path = path;
	}

	@Override
	public final void run() {
		try {
			LogUtils.logDebug(LogUtils.getCallerInfo(), "format sd card");
			mountService.formatVolume(path);
		} catch (Exception e) {
			LogUtils.logException(LogUtils.getCallerInfo(),
					"startClearThread", e);
		} finally {
			service.triggerFactoryReset();
		}
	}
}
