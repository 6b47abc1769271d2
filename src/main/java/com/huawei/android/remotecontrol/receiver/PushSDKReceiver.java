/*
 * Receives push-agent callbacks and forwards each one as an explicit service intent. A new device
 * token goes to RegistrationService, either as a full registration or as a token-changed notice,
 * and a push message payload goes to ControlService.
 */
package com.huawei.android.remotecontrol.receiver;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.remotecontrol.ControlService;
import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;
import com.huawei.android.remotecontrol.registration.RegistrationService;

public class PushSDKReceiver extends PushReceiver {
    @Override
    public boolean canExit() {
        return super.canExit();
    }

    @Override
    public void onToken(final Context appCtx, final String token) {
        // allowOntoken is a one-shot flag in the shared settings file, defaulting to false when
        // absent. It is cleared below once used.
        final boolean canAutoStart = appCtx.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).getBoolean("allowOntoken", false);
        LogUtils.logDebug(LogUtils.getCallerInfo(), "AllowOntoken:" + String.valueOf(canAutoStart));
        final boolean isPhoneFinderOn = PhoneFinderPrefs.isPhoneFinderOn(appCtx);
        // If either the one-shot flag or the finder switch is on, the token triggers a full
        // registration. Otherwise RegistrationService is only told that the token changed, which
        // marks the stored token as unregistered.
        if (canAutoStart || isPhoneFinderOn) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "finder send broad 2 regis");
            // The flag is cleared before the service starts, so a later token arriving with the
            // finder switch off takes the token-changed path.
            PhoneFinderPrefs.setAllowOnToken(false, appCtx);
            final Intent intent = new Intent();
            intent.setClass(appCtx, RegistrationService.class);
            intent.setAction("com.huawei.remotecontrol.intent.action.REGISTRATION");
            intent.putExtra("device_token", token);
            appCtx.startService(intent);
            // Returning here keeps the token-changed intent below from also being sent.
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(appCtx, RegistrationService.class);
        intent.setAction("com.huawei.remotecontrol.intent.action.PUSHTOKENCHANGED");
        intent.putExtra("device_token", token);
        appCtx.startService(intent);
    }

    @Override
    public void onPushMsg(final Context context, final byte[] msg, final String msgId) {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "remotecontrol-->PushSDKReceiver-->onPushMsg()");
        final Intent intent = new Intent();
        intent.setClass(context, ControlService.class);
        intent.setAction("com.huawei.android.push.intent.RECEIVE");
        // The raw bytes are passed unchanged under msg_data. msgId is not forwarded.
        intent.putExtra("msg_data", msg);
        context.startService(intent);
    }
}
