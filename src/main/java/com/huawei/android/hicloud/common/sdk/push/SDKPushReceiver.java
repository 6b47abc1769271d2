/*
 * Routes incoming push messages and token updates. Each message is parsed as JSON: command 0 goes
 * to ControlService, and any other command is broadcast locally as push type 4099. A new non-empty
 * token is broadcast locally as push type 4097. It is also passed to RegistrationService, either
 * as a token change or as a registration, depending on the stored phone finder switch status.
 */
package com.huawei.android.hicloud.common.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.remotecontrol.ControlService;
import com.huawei.android.remotecontrol.registration.RegistrationService;
import com.huawei.android.util.HiSyncLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPushReceiver extends PushReceiver {
	/**
	 * Last token given to onToken; volatile, so a write there is visible to later onPushMsg calls
	 * on other threads.
	 */
	private volatile String deviceToken = null;

	public SDKPushReceiver() {
	}

	@Override
	public void onPushMsg(Context context, byte[] data, String arg2) {
		if (HiSyncLog.isLoggable(Log.DEBUG)) {
			HiSyncLog.debug("SDKPushReceiver", "SDKPushReceiver onPushMsg ");
		}
		String deviceToken = this.deviceToken;
		if (HiSyncLog.isLoggable(Log.INFO)) {
			HiSyncLog.info("ProcessPushMessage", "begin deal with push message");
		}
		// Decoded with the platform default charset; ControlService receives the raw bytes, while
		// the broadcast carries the decoded text.
		String pushMsg = new String(data, Charset.defaultCharset());
		try {
			JSONObject message = new JSONObject(pushMsg);
			// optInt falls back to 0 when "command" is missing or cannot be read as a number, so
			// such messages take the ControlService path.
			int command = message.optInt("command", 0);
			if (command == 0) {
				Intent intent = new Intent();
				intent.setClassName(context, ControlService.class.getName());
				intent.setAction("com.huawei.android.push.intent.RECEIVE");
				intent.putExtra("msg_data", data);
				context.startService(intent);
			} else {
				if (HiSyncLog.isLoggable(Log.INFO)) {
					HiSyncLog.info("ProcessPushMessage", "processHiSyncMessage");
				}
				Intent hiSyncIntent = new Intent();
				hiSyncIntent.setAction("com.huawei.android.hicloud.intent.push_handle");
				hiSyncIntent.putExtra("push_type", 4099);
				hiSyncIntent.putExtra("push_data", pushMsg);
				LocalBroadcastManager.getInstance(context).sendBroadcast(hiSyncIntent);
			}
		} catch (JSONException e) {
			if (HiSyncLog.isLoggable(Log.ERROR)) {
				HiSyncLog.debugWithThrowable("ProcessPushMessage", e.getMessage(), e);
			}
		}
	}

	@Override
	public void onToken(Context context, String token) {
		if (HiSyncLog.isLoggable(Log.DEBUG)) {
			HiSyncLog.debug("SDKPushReceiver", "onToken-->");
		}
		// Stored before the emptiness check, so an empty token also replaces the previous one.
		deviceToken = token;
		if (TextUtils.isEmpty(token)) {
			if (HiSyncLog.isLoggable(Log.ERROR)) {
				HiSyncLog.error("ProcessPushMessage", "DeviceToken is null, receive from PushAgent.");
			}
		} else {
			if (HiSyncLog.isLoggable(Log.INFO)) {
				HiSyncLog.info("ProcessPushMessage", "send device info to server.");
			}
			Intent hiSyncIntent = new Intent();
			hiSyncIntent.setAction("com.huawei.android.hicloud.intent.push_handle");
			hiSyncIntent.putExtra("push_type", 4097);
			hiSyncIntent.putExtra("push_data", token);
			LocalBroadcastManager.getInstance(context).sendBroadcast(hiSyncIntent);

			SharedPreferences pref = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
			int status = pref.getInt("phone_finder_switch_status", 0);
			// Status -1 or 1 sends the REGISTRATION action; any other value, including the default
			// 0 when nothing is stored, sends PUSHTOKENCHANGED.
			if (-1 != status && 1 != status) {
				Intent registrationIntent = new Intent();
				registrationIntent.setClassName(context, RegistrationService.class.getName());
				registrationIntent.setAction("com.huawei.remotecontrol.intent.action.PUSHTOKENCHANGED");
				registrationIntent.putExtra("device_token", token);
				context.startService(registrationIntent);
			} else {
				Intent regIntent = new Intent();
				regIntent.setClassName(context, RegistrationService.class.getName());
				regIntent.setAction("com.huawei.remotecontrol.intent.action.REGISTRATION");
				regIntent.putExtra("device_token", token);
				context.startService(regIntent);
			}
		}
	}
}
