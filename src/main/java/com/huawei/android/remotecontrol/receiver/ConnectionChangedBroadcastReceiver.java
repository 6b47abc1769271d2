/*
 * Reacts to connectivity-change broadcasts. When the phone-finder switch in preferences is on and
 * the broadcast does not report lost connectivity, it starts RegistrationService with the
 * connection-resume action. Disconnections, a switched-off finder and a null intent are only
 * logged.
 */
package com.huawei.android.remotecontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;
import com.huawei.android.remotecontrol.registration.RegistrationService;

public class ConnectionChangedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "onReceive");
        if (PhoneFinderPrefs.isPhoneFinderOn(context) && intent != null) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "switcher of phonefinder is on ");
            // The extra defaults to false, so a broadcast without noConnectivity is treated as a
            // resumed connection.
            if (intent.getBooleanExtra("noConnectivity", false)) {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "ConnectionChangeReceiver---net connection disconnected");
                return;
            }
            LogUtils.logDebug(LogUtils.getCallerInfo(), "ConnectionChangeReceiver---net connection resume");
            final Intent connectionIntent = new Intent("com.huawei.remotecontrol.intent.action.CONNECTION_RESUME");
            connectionIntent.setClass(context, RegistrationService.class);
            // RegistrationService's onStartCommand only logs this action.
            context.startService(connectionIntent);
        } else {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "switcher of phonefinder is off ");
        }
    }
}
