/*
 * Receives the registration service's answers through PhoneFinderManager's incoming messenger and
 * turns each one into a local broadcast. Every handled code first unbinds the current connection.
 * Then, depending on the code, it updates phone_finder_switch_status, sends an intent and clears
 * PhoneFinderManager.context. The handler is built by a field initializer with the no-argument
 * Handler constructor, so messages run on the looper of the thread that initializes
 * PhoneFinderManager.
 */
package com.huawei.android.hicloud.phonefinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

final class PhoneFinderHandler extends Handler {
	/**
	 * Reused by every case that broadcasts. Each broadcast builds a fresh intent first, so extras
	 * never carry over from one message to the next.
	 */
	Intent resultIntent;

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 5:
			if (HiSyncLog.isLoggable(Log.DEBUG)) {
				HiSyncLog.debug("PhoneFinder",
						"handleMessage->MSG_PHONEFINDER_OPEN_SUCCESS");
			}
			// Unbinding needs bound, context and connection all set. If context or connection is
			// null, an error is logged and bound stays true.
			if (PhoneFinderManager.bound) {
				if (PhoneFinderManager.context != null) {
					if (PhoneFinderManager.connection != null) {
						PhoneFinderManager.context.unbindService(PhoneFinderManager.connection);
						PhoneFinderManager.bound = false;
					} else {
						if (HiSyncLog.isLoggable(Log.ERROR)) {
							HiSyncLog
									.error("PhoneFinder",
											"doUnbindService->mConnection is null");
						}
					}
				} else {
					if (HiSyncLog.isLoggable(Log.ERROR)) {
						HiSyncLog.error("PhoneFinder",
								"doUnbindService->mContext is null");
					}
				}
			}
			// Code 5 keeps PhoneFinderManager.context after broadcasting, unlike codes 7, 9 and 10
			// and the broadcasting path of code 6.
			if (PhoneFinderManager.context != null) {
				SharedPreferences sharedpreferences = PhoneFinderManager.context
						.getSharedPreferences(
								"com.huawei.android.sync_settings_cfg", 0);

				// getInt falls back to 0 when the key is absent. Example: a stored -1 becomes 1
				// and a result of true is broadcast; a stored 0 or 1, or an absent key, changes
				// nothing and sends nothing.
				if (-1 == sharedpreferences.getInt(
						"phone_finder_switch_status", 0)) {
					sharedpreferences.edit()
							.putInt("phone_finder_switch_status", 1).commit();

					resultIntent = new Intent(
							"com.huawei.android.hicloud.intent.PHONEFINDER_RESULT");
					resultIntent.putExtra("phonefinder_result", true);
					// LocalBroadcastManager delivers only to receivers registered with it in this
					// process, not to other apps.
					LocalBroadcastManager.getInstance(PhoneFinderManager.context).sendBroadcast(resultIntent);
				}
			} else {
				if (HiSyncLog.isLoggable(Log.DEBUG)) {
					HiSyncLog
							.debug("PhoneFinder",
									"IncomingHandler->handleMessage->MSG_PHONEFINDER_OPEN_SUCCESS->mContext is null");
				}
			}
			break;
		case 6:
			if (HiSyncLog.isLoggable(Log.DEBUG)) {
				HiSyncLog.debug("PhoneFinder",
						"handleMessage->MSG_PHONEFINDER_OPEN_FAIL");
			}
			HiSyncLog.debug("PhoneFinder", "MSG_PHONEFINDER_OPEN_FAIL");
			if (PhoneFinderManager.bound) {
				if (PhoneFinderManager.context != null) {
					if (PhoneFinderManager.connection != null) {
						PhoneFinderManager.context.unbindService(PhoneFinderManager.connection);
						PhoneFinderManager.bound = false;
					} else {
						if (HiSyncLog.isLoggable(Log.ERROR)) {
							HiSyncLog
									.error("PhoneFinder",
											"doUnbindService->mConnection is null");
						}
					}
				} else {
					if (HiSyncLog.isLoggable(Log.ERROR)) {
						HiSyncLog.error("PhoneFinder",
								"doUnbindService->mContext is null");
					}
				}
			}
			if (PhoneFinderManager.context != null) {
				SharedPreferences sharedpreferences = PhoneFinderManager.context
						.getSharedPreferences(
								"com.huawei.android.sync_settings_cfg", 0);

				// Only a stored -1 goes on: it becomes 0, false is broadcast and the context is
				// cleared. Any other value returns at once, which skips the broadcast and leaves
				// the context set.
				if (-1 == sharedpreferences.getInt(
						"phone_finder_switch_status", 0)) {
					sharedpreferences.edit()
							.putInt("phone_finder_switch_status", 0).commit();
				} else {
					return;
				}
				resultIntent = new Intent(
						"com.huawei.android.hicloud.intent.PHONEFINDER_RESULT");
				resultIntent.putExtra("phonefinder_result", false);
				LocalBroadcastManager.getInstance(PhoneFinderManager.context).sendBroadcast(resultIntent);
				// With context cleared, later replies only log that the context is null, until a
				// PhoneFinderManager call stores a new one.
				PhoneFinderManager.context = null;
			} else {
				if (HiSyncLog.isLoggable(Log.DEBUG)) {
					HiSyncLog
							.debug("PhoneFinder",
									"IncomingHandler->handleMessage->MSG_PHONEFINDER_OPEN_FAIL->mContext is null");
				}
			}
			break;
		case 10:
			if (HiSyncLog.isLoggable(Log.DEBUG)) {
				HiSyncLog.debug("PhoneFinder",
						"handleMessage->MSG_PHONEFINDER_OPEN_AUTH_FAILE");
			}
			if (PhoneFinderManager.bound) {
				if (PhoneFinderManager.context != null) {
					if (PhoneFinderManager.connection != null) {
						PhoneFinderManager.context.unbindService(PhoneFinderManager.connection);
						PhoneFinderManager.bound = false;
					} else {
						if (HiSyncLog.isLoggable(Log.ERROR)) {
							HiSyncLog
									.error("PhoneFinder",
											"doUnbindService->mConnection is null");
						}
					}
				} else {
					if (HiSyncLog.isLoggable(Log.ERROR)) {
						HiSyncLog.error("PhoneFinder",
								"doUnbindService->mContext is null");
					}
				}
			}
			// No preference is touched for this code, and the intent carries no extras.
			if (PhoneFinderManager.context != null) {
				resultIntent = new Intent(
						"com.huawei.android.hicloud.intent.PHONEFINDER_OPEN_AUTH_FAILE");
				LocalBroadcastManager.getInstance(PhoneFinderManager.context).sendBroadcast(resultIntent);
				PhoneFinderManager.context = null;
			} else {
				if (HiSyncLog.isLoggable(Log.DEBUG)) {
					HiSyncLog
							.debug("PhoneFinder",
									"IncomingHandler->handleMessage->MSG_PHONEFINDER_OPEN_AUTH_FAILE->mContext is null");
				}
			}

			break;
		case 7:
			if (HiSyncLog.isLoggable(Log.DEBUG)) {
				HiSyncLog.debug("PhoneFinder",
						"handleMessage->MSG_PHONEFINDER_DEVICE_DELETE");
			}
			if (PhoneFinderManager.bound) {
				if (PhoneFinderManager.context != null) {
					if (PhoneFinderManager.connection != null) {
						PhoneFinderManager.context.unbindService(PhoneFinderManager.connection);
						PhoneFinderManager.bound = false;
					} else {
						if (HiSyncLog.isLoggable(Log.ERROR)) {
							HiSyncLog
									.error("PhoneFinder",
											"doUnbindService->mConnection is null");
						}
					}
				} else {
					if (HiSyncLog.isLoggable(Log.ERROR)) {
						HiSyncLog.error("PhoneFinder",
								"doUnbindService->mContext is null");
					}
				}
			}
			if (PhoneFinderManager.context != null) {
				SharedPreferences sharedpreferences = PhoneFinderManager.context
						.getSharedPreferences(
								"com.huawei.android.sync_settings_cfg", 0);
				// Unlike codes 5 and 6, code 7 writes 0 whatever value is stored, then broadcasts
				// and clears the context.
				sharedpreferences.edit()
						.putInt("phone_finder_switch_status", 0).commit();
				resultIntent = new Intent(
						"com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL");
				LocalBroadcastManager.getInstance(PhoneFinderManager.context).sendBroadcast(resultIntent);
				PhoneFinderManager.context = null;
			} else {
				if (HiSyncLog.isLoggable(Log.DEBUG)) {
					HiSyncLog
							.debug("PhoneFinder",
									"IncomingHandler->handleMessage->MSG_PHONEFINDER_OPEN_FAIL->mContext is null");
				}
			}
			break;
		case 9:
			if (HiSyncLog.isLoggable(Log.DEBUG)) {
				HiSyncLog
						.debug("PhoneFinder",
								"handleMessage->MSG_PHONEFINDER_DEREGISTER_COMPLETED");
			}
			if (PhoneFinderManager.bound) {
				if (PhoneFinderManager.context != null) {
					if (PhoneFinderManager.connection != null) {
						PhoneFinderManager.context.unbindService(PhoneFinderManager.connection);
						PhoneFinderManager.bound = false;
					} else {
						if (HiSyncLog.isLoggable(Log.ERROR)) {
							HiSyncLog
									.error("PhoneFinder",
											"doUnbindService->mConnection is null");
						}
					}
				} else {
					if (HiSyncLog.isLoggable(Log.ERROR)) {
						HiSyncLog.error("PhoneFinder",
								"doUnbindService->mContext is null");
					}
				}
			}
			// Code 9 also leaves the preference alone; it only broadcasts an intent without extras
			// before clearing the context.
			if (PhoneFinderManager.context != null) {
				resultIntent = new Intent(
						"com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED");
				LocalBroadcastManager.getInstance(PhoneFinderManager.context).sendBroadcast(resultIntent);
				PhoneFinderManager.context = null;
			} else {
				if (HiSyncLog.isLoggable(Log.DEBUG)) {
					HiSyncLog
							.debug("PhoneFinder",
									"IncomingHandler->handleMessage->MSG_PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED->mContext is null");
				}
			}
			break;
		default:
			// Codes other than 5, 6, 7, 9 and 10 go to Handler's default, which does nothing.
			super.handleMessage(message);
		}
	}
}
