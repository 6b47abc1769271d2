/*
 * Storage event listener holding the VolumeClearThread that creates and registers it.
 */
package com.huawei.android.remotecontrol.clear;

import android.os.storage.StorageEventListener;

final class StorageListener extends StorageEventListener {
	final VolumeClearThread owner;

	StorageListener(VolumeClearThread clearThread){
		this.owner = clearThread;
	}
}
