/*
 * Runs on the Timer's thread once the 20-second window set by message 1 ends without being
 * cancelled, and applies the failure path for turning the finder on.
 */
package com.huawei.android.remotecontrol.registration;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;
import com.huawei.android.remotecontrol.util.PushTokenPrefs;

import java.util.TimerTask;

/**
 * Runs when opening the phone finder times out
 * 
 */
final class TimeoutTask extends TimerTask {
    final RegistrationService service;

    TimeoutTask(RegistrationService service) {
        this.service = service;
    }

    public final void run() {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "time out");
        boolean phoneFinderOnToken = PhoneFinderPrefs.isPhoneFinderOn(service.appContext);
        // If the finder was already on, only the push-token flag is reset. Otherwise the finder
        // stays off, the UI gets failure message 6, and the allow-on flag that message 1 may have
        // set is cleared.
        if (phoneFinderOnToken) {
            PushTokenPrefs.setPushTokenRegistered(service.appContext, false);
        }else{
            PhoneFinderPrefs.setPhoneFinderOn(false, service.appContext);
            service.sendMessageToUI(6);
            PhoneFinderPrefs.setAllowOnToken(false , service.appContext);
        }
    }
}
