/*
 * On an intent carrying CLEAR_KEY set to CLEAR_VALUE, unmounts each non-USB storage volume,
 * schedules a format of each one, and factory-resets once all formats are done. onStartCommand
 * counts one pending format per volume and posts a message 1 for it after 8 seconds. ClearHandler
 * turns each such message into a FormatVolumeThread, whose end posts message 0 to count down. When
 * no volume qualifies, the reset is requested at once. The handler and mount service are set up in
 * onCreate, which the platform runs before onStartCommand.
 */
package com.huawei.android.remotecontrol.clear;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.android.remotecontrol.util.LogUtils;

public class ClearService extends Service {
	private Handler handler = null;
	/**
	 * Number of volume formats still outstanding; raised per volume in onStartCommand and lowered
	 * by ClearHandler. Internal storage plus an SD card gives 2.
	 */
	int pendingCount = 0;
	/**
	 * Last emulated volume seen in the volume loop; handed to the formatter service on the models
	 * that reset through it.
	 */
	StorageVolume emulatedVolume = null;
	IMountService mountService = null;
	private StorageManager storageManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		storageManager = (StorageManager) getSystemService("storage");
		mountService = getMountService();
		handler = new ClearHandler(this, (byte) 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String value = intent.getStringExtra("CLEAR_KEY");
			if ((value != null) && (value.equals("CLEAR_VALUE"))) {
				// Restarted at zero for each clear request before the volumes are counted again.
				pendingCount = 0;
				LogUtils.logDebug(LogUtils.getCallerInfo(), "FormatVolumes!");

				for (StorageVolume v : storageManager.getVolumeList()) {
					String path = v.getPath();
					LogUtils.logDebug(LogUtils.getCallerInfo(), "path->" + path);
					if (path.contains("usb")) {
						continue;
					}
					// On G730 models, skip the emulated volume
					if ((Build.MODEL.contains("G730")) && (v.isEmulated())) {
						continue;
					}
					if (v.isEmulated()) {
						emulatedVolume = v;
					}

					// mountService is not reassigned inside this loop, so this check returns on
					// the first qualifying volume, before any count is raised or message posted.
					if (mountService == null) {
						LogUtils.logDebug(LogUtils.getCallerInfo(),
								"fail to get mountService.\n");
						return Service.START_REDELIVER_INTENT | Service.START_REDELIVER_INTENT;
					}
					try {
						mountService.unmountVolume(path, true, true);
						LogUtils.logDebug(LogUtils.getCallerInfo(),
								"mIMountService.unmountVolume(path, true, true)");
						continue;
					} catch (RemoteException err) {
						LogUtils.logException(LogUtils.getCallerInfo(),
										"fail to unmountVolume.\n", err);
						continue;
					} finally {
						// The finally runs after both a successful unmount and a RemoteException,
						// so every volume that reaches the try is counted and gets a format
						// scheduled 8000 ms later, even if unmounting failed.
						LogUtils.logDebug(LogUtils.getCallerInfo(),
								"unmountVolumes size:" + pendingCount);
						this.pendingCount++;
						Message msg = handler.obtainMessage(1);
						Bundle data = new Bundle();
						data.putString("path", path);
						msg.setData(data);
						handler.sendMessageDelayed(msg, 8000L);
					}
				}

				// Zero here means every volume was USB or skipped, for example only a USB drive,
				// so message 0 goes out at once and the reset proceeds with nothing formatted.
				if (pendingCount == 0) {
					triggerFactoryReset();
				}
				return Service.START_REDELIVER_INTENT | Service.START_REDELIVER_INTENT;
			}
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		this.mountService = null;
		super.onDestroy();
	}

	/**
	 * Looks up the "mount" binder once and caches it. A missing binder or a lookup exception
	 * leaves it null, and onStartCommand checks for that case.
	 */
	private IMountService getMountService() {
		if (this.mountService == null) {
			try {
				IBinder service = ServiceManager.getService("mount");
				if (service != null) {
					this.mountService = IMountService.Stub.asInterface(service);
				} else {
					LogUtils.logError(LogUtils.getCallerInfo(), "binder is null");
				}
			} catch (Exception e) {
				LogUtils.logException(LogUtils.getCallerInfo(),
						"getIMountService", e);
			}
		}
		return this.mountService;
	}

	/**
	 * Only posts message 0, so FormatVolumeThread calls this from its background thread while the
	 * handler does the count change on its own looper.
	 */
	final void triggerFactoryReset() {
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);
	}
}
