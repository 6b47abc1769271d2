/*
 * Finishes the ClearService wipe through two message kinds, handled on this handler's looper.
 * Message 1 carries a volume path and starts a FormatVolumeThread for it. That thread posts
 * message 0 when it ends, and message 0 counts down the service's pendingCount. When the count
 * reaches zero the device is reset by one of four routes, chosen from the model name and a tablet
 * check.
 */
package com.huawei.android.remotecontrol.clear;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.android.internal.os.storage.ExternalStorageFormatter;
import com.huawei.android.remotecontrol.util.DeviceUtils;
import com.huawei.android.remotecontrol.util.LogUtils;

final class ClearHandler extends Handler {
	final ClearService service;

	/**
	 * The implicit Handler() super call binds this handler to the looper of the constructing
	 * thread, which is the main thread when ClearService.onCreate builds it, so its changes to
	 * pendingCount run there.
	 */
	private ClearHandler(ClearService service) {
		this.service = service;
	}
	
	ClearHandler(ClearService service, byte paramByte) {
		this(service);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			LogUtils.logDebug(LogUtils.getCallerInfo(),
					"come into C*E*R_C*M*L*T* size:"
							+ String.valueOf(service.pendingCount));
			// The reset below runs when the count is zero; a count already at zero is not decremented.
			if (service.pendingCount > 0) {
				service.pendingCount--;
			}
			if (service.pendingCount == 0) {
				LogUtils.logDebug(LogUtils.getCallerInfo(),
						"come into reset factory");
				// Models whose name contains one of these substrings format storage and reset
				// through the ExternalStorageFormatter service, passing the emulated volume that
				// ClearService recorded, if it found one.
				boolean toFactory = Build.MODEL.contains("C8813") 
						|| Build.MODEL.contains("G510")
						|| Build.MODEL.contains("G525")
						|| Build.MODEL.contains("Y300") 
						|| Build.MODEL.contains("G6-U00") 
						|| Build.MODEL.contains("G6-C00")
						|| Build.MODEL.contains("G630") 
						|| Build.MODEL.contains("G615-U10")
						|| Build.MODEL.contains("Y330-C");
				if (toFactory) {
					LogUtils.logDebug(LogUtils.getCallerInfo(),
							"clear case 1");
					Intent clearIntent = new Intent(
							"com.android.internal.os.storage.FORMAT_AND_FACTORY_RESET");
					clearIntent.setComponent(ExternalStorageFormatter.COMPONENT_NAME);
					if (service.emulatedVolume != null) {
						clearIntent.putExtra("storage_volume", service.emulatedVolume);
					}
					service.startService(clearIntent);
				}else{
					// Otherwise tablets broadcast ACTION_MASTER_CLEAR with IS_FORMAT set, while
					// phones either match the second model list or fall back to a PowerManager
					// reboot with reason "resetfactory".
					if (DeviceUtils.isTablet()) {
						LogUtils.logDebug(LogUtils.getCallerInfo(),
								"clear case 4");
						Intent itent = new Intent(Intent.ACTION_MASTER_CLEAR);
						itent.putExtra("IS_FORMAT",true);
						service.sendBroadcast(itent);
					}else{
						boolean toRecovery = Build.MODEL.contains("G730") 
								|| Build.MODEL.contains("G750-T")
								|| Build.MODEL.contains("H30-T00")
								|| Build.MODEL.contains("G6-T00")
								|| Build.MODEL.contains("Y330-U");
						if (toRecovery) {
							LogUtils.logDebug(LogUtils.getCallerInfo(),
									"clear case 3");
							Intent itent = new Intent(Intent.ACTION_MASTER_CLEAR);
							itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							itent.putExtra("com.android.internal.os.storage.FORMAT_AND_FACTORY_RESET", true);
							service.sendBroadcast(itent);
						} else {
							LogUtils.logDebug(LogUtils.getCallerInfo(),
									"clear case 2");
							PowerManager pm = (PowerManager) service
									.getSystemService("power");
							pm.reboot("resetfactory");
						}
					}
				}
			}
			break;
		case 1:
			LogUtils.logDebug(LogUtils.getCallerInfo(),
					"come into F*R*A* size:"
							+ String.valueOf(service.pendingCount));
			// A null path means no format is started, so the count is lowered here directly; only
			// message 0 checks for zero and resets. Example: a count of 2 gives two threads, whose
			// two message 0s lower it to 1 and then to 0, which resets.
			String path = msg.getData().getString("path");
			if (path != null) {
				LogUtils.logDebug(LogUtils.getCallerInfo(), "F*R*A* path:"
						+ path);
				// Formatting runs on its own thread, so the binder call does not hold up this
				// looper while further messages arrive.
				new FormatVolumeThread(service, service.mountService, path).start();
			} else {
				service.pendingCount--;
			}
			break;
		default:
			break;
		}
	}
}
