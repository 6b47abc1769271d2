/*
 * Wipes on API 19 and later by acting on the first removable volume and then broadcasting
 * ACTION_MASTER_CLEAR with a low-level wipe extra. run looks up the volume once, reads its state
 * and picks a step. A mounted volume is only unmounted. An unmounted or unreadable one is
 * formatted, remounted and followed by the clear request. Any other state, or having no removable
 * volume, leads straight to the clear request. The mount service binder is looked up lazily and
 * cached.
 */
package com.huawei.android.remotecontrol.clear;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.android.remotecontrol.util.LogUtils;

public final class VolumeClearThread extends Thread {
	/**
	 * Volatile flag recording that the clear broadcast was sent; the fallback branch checks it
	 * before sending.
	 */
	private volatile boolean resetRequested = false;
	private StorageVolume removableVolume = null;
	private IMountService mountService = null;
	private StorageManager storageManager = null;
	private Context context = null;

	StorageEventListener listener = new StorageListener(this);

	public VolumeClearThread(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		// Find the first removable volume
		if (storageManager == null) {
			// StorageManager is fetched and the listener registered only while storageManager is
			// null, so the lookup runs once per thread object. The loop keeps the first volume
			// whose isRemovable is true, leaving removableVolume null if there is none.
			storageManager = (StorageManager) context.getSystemService("storage");
			storageManager.registerListener(listener);
			StorageVolume[] volumes = storageManager.getVolumeList();

			for (StorageVolume vol : volumes) {
				if (vol.isRemovable()) {
					removableVolume = vol;
					break;
				}
			}
		}

		LogUtils.logDebug(LogUtils.getCallerInfo(), "run outVolume:"
				+ removableVolume);
		if (removableVolume != null) {
			String status = storageManager.getVolumeState(removableVolume.getPath());
			LogUtils.logDebug(LogUtils.getCallerInfo(), "updateProgressState status:"
							+ status);
			// For a mounted or read-only mounted volume, force an unmount and end run; this branch
			// sends no clear request.
			if ("mounted".equals(status) || "mounted_ro".equals(status)) {
				IMountService mountService = getMountService();
				String path = removableVolume.getPath();
				if (mountService != null) {
					try {
						LogUtils.logDebug(LogUtils.getCallerInfo(),
								"unmountVolume");
						mountService.unmountVolume(path, true, false);
					} catch (RemoteException t) {
						LogUtils.logError(LogUtils.getCallerInfo(),
								"RemoteException");
					}
				}
			} else if (("nofs".equals(status)) || ("unmounted".equals(status))
					|| ("unmountable".equals(status))) {
				// A volume without a usable filesystem is formatted. A format failure is only
				// logged, the remount is still tried, and the clear request follows either way,
				// provided the mount service binder was found.
				IMountService mountService = getMountService();
				String path = removableVolume.getPath();
				if (mountService != null) {
					try {
						LogUtils.logDebug(LogUtils.getCallerInfo(),
								"formatVolume");
						mountService.formatVolume(path);
					} catch (Exception ex) {
						LogUtils.logError(LogUtils.getCallerInfo(),
								"RemoteException");
					}
					try {
						LogUtils.logDebug(LogUtils.getCallerInfo(),
								"mountVolume");
						mountService.mountVolume(path);
					} catch (RemoteException ex) {
						LogUtils.logError(LogUtils.getCallerInfo(),
								"RemoteException");
					}
					resetRequested = true;
					requestMasterClear();
				}
			} else {
				// Any other state, such as "checking" or "removed", sends the clear request unless
				// one was already sent.
				if (!resetRequested) {
					resetRequested = true;
					requestMasterClear();
				}
			}
		} else {
			// With no removable volume there is nothing to format, so the clear request goes out
			// directly.
			LogUtils.logDebug(LogUtils.getCallerInfo(), "run reboot");
			resetRequested = true;
			requestMasterClear();
		}
	}

	private IMountService getMountService() {
		if (mountService == null) {
			IBinder service = ServiceManager.getService("mount");
			if (service != null) {
				mountService = IMountService.Stub.asInterface(service);
			} else {
				LogUtils.logDebug(LogUtils.getCallerInfo(),
						"Can't get mount service");
			}
		}
		return mountService;
	}

	/**
	 * Broadcasts ACTION_MASTER_CLEAR with masterClearWipeDataFactoryLowlevel set to true from the
	 * stored context; a null context only logs an error.
	 */
	private void requestMasterClear() {
		Intent intent = new Intent(Intent.ACTION_MASTER_CLEAR);
		intent.putExtra("masterClearWipeDataFactoryLowlevel", true);
		if (context != null) {
			context.sendBroadcast(intent);
		} else {
			LogUtils.logError(LogUtils.getCallerInfo(), "mContext is null");
		}
	}
}
