/*
 * Starts a remote wipe for a control command and picks the route by platform level. On API 19 and
 * later it starts one VolumeClearThread per process. Below that it starts ClearService with the
 * CLEAR_KEY extra that the service checks before acting. Either way the command then reports
 * result 0 through sendResultAsync without waiting for the wipe to finish.
 */
package com.huawei.android.remotecontrol.clear;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONObject;

public final class ClearCommand extends com.huawei.android.remotecontrol.ControlCommand {
	public static String getCommandKey() {
		return "20fKJay";
	}

	public ClearCommand(JSONObject jsonData, String operation,
			String sessionId, Context context) {
		super(jsonData, operation, sessionId, context);
	}

	public static final Object lock = new Object();
	/**
	 * Static and cleared on first use, so only the first execute on API 19+ in a process starts a
	 * thread; later commands skip straight to reporting the result.
	 */
	private static boolean kitKatClearPending = true;

	@Override
	public final void execute() {
		LogUtils.logDebug(LogUtils.getCallerInfo(), "Clear->handleControlCmd");

		// Holding the lock makes the check and the clearing of kitKatClearPending one step, so two
		// commands running at once cannot both start a thread.
		synchronized (lock) {
			if (Build.VERSION.SDK_INT >= 19) {
				if (kitKatClearPending) {
					LogUtils.logDebug(LogUtils.getCallerInfo(),
							"come into ClearKitKatThread");
					kitKatClearPending = false;

					VolumeClearThread thread = new VolumeClearThread(context);
					thread.start();
				}
			} else {
				LogUtils.logDebug(LogUtils.getCallerInfo(),
						"come into ClearService");
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setClass(context, ClearService.class);
				intent.putExtra("CLEAR_KEY", "CLEAR_VALUE");
				context.startService(intent);
			}
		}

		result = 0;
		sendResultAsync();
	}
}
