/*
 * Dispatches requests on this handler's looper by message what. 1 turns the finder on, 2 turns it
 * off, 3 stores account details, 4 logs out and deregisters, and 8 queries whether the device is
 * active. Each handled case saves msg.replyTo into the service so later UI messages reach that
 * requester. Turning the finder on either fetches a push token first or registers at once. It also
 * arms a 20-second TimeoutTask on a Timer kept in the service, where RegistrationCallback can
 * cancel it.
 */
package com.huawei.android.remotecontrol.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.remotecontrol.account.AccountInfo;
import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

import java.util.Timer;

/**
 * Message processing in main thread
 * 
 */
final class RegistrationHandler extends Handler {
    final RegistrationService service;

    RegistrationHandler(RegistrationService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                // Open PhoneFinder
                service.replyMessenger = msg.replyTo;
                LogUtils.logDebug(LogUtils.getCallerInfo(), "handleMessage->MSG_PHONEFINDER_ON");
                SharedPreferences setPref =
                        service.appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE);
                // If no push token has been registered, the allow-on flag is set and a token is
                // fetched. Otherwise normal registration starts with a null callback.
                boolean hasRegister = setPref.getBoolean("pushtoken_has_been_registered", false);
                if (!hasRegister) {
                    PhoneFinderPrefs.setAllowOnToken(true, service.appContext);
                    service.getPushToken();
                } else {
                    service.doNormalRegistration(null);
                }

                // Timer task
                TimeoutTask timeoutTask = new TimeoutTask(service);
                // A new Timer is stored on every open request, replacing the previous reference.
                // 20 * 1000 ms gives a window of 20 seconds before TimeoutTask applies its failure
                // handling.
                service.timer = new Timer();
                service.timer.schedule(timeoutTask, 20 * 1000);
                break;

            case 2:
                service.replyMessenger = msg.replyTo;
                LogUtils.logDebug(LogUtils.getCallerInfo(), "handleMessage->MSG_PHONEFINDER_OFF");
                // The finder flag is cleared locally before deregistration is sent, so it reads
                // off whatever the request's outcome.
                PhoneFinderPrefs.setPhoneFinderOn(false, service.appContext);
                service.doDeRegistration(null);
                break;

            case 3:
                // login to cloud
                service.replyMessenger = msg.replyTo;
                LogUtils.logDebug(LogUtils.getCallerInfo(), "handleMessage->MSG_HICLOUD_LOGON");
                AccountInfo accountInfo = new AccountInfo();
                // All eight fields are copied as strings, including the device type. Keys missing
                // from the bundle give null values.
                Bundle info = msg.getData();
                accountInfo.setSiteID(info.getString("siteId"));
                accountInfo.setAccountName(info.getString("accountName"));
                accountInfo.setNickName(info.getString("nickName"));
                accountInfo.setServiceToken(info.getString("serviceToken"));
                accountInfo.setDeviceID(info.getString("deviceID"));
                accountInfo.setDeviceIDType(info.getString("deviceIDType"));
                accountInfo.setDeviceType(info.getString("deviceType"));
                accountInfo.setUserID(info.getString("userID"));
                AccountInfoStore.save(accountInfo, service.appContext);

                break;

            case 4:
                // logout from cloud
                service.replyMessenger = msg.replyTo;
                LogUtils.logDebug(LogUtils.getCallerInfo(), "handleMessage->MSG_HICLOUD_LOGOFF");
                // The 3009 callback makes the reply send UI message 9 and then stop the service.
                RegistrationCallback callback = new RegistrationCallback(service, 3009);
                service.doDeRegistration(callback);
                // The SIM serial is read before the settings file is wiped and written back
                // afterwards. It is the only key in that file to survive logout, defaulting to an
                // empty string.
                final String iccid =
                        service.appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).getString(
                                "registed_sim_sn", "");
                // clear all settings preferences
                if (service.appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit().clear()
                        .commit()) {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "clearAllData success");
                } else {
                    LogUtils.logError(LogUtils.getCallerInfo(), "clearAllData failed");
                }
                // save sim sn
                SharedPreferences.Editor prefset =
                        service.appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit();
                prefset.putString("registed_sim_sn", iccid);
                prefset.commit();
                // clear account info
                AccountInfoStore.clear(service.appContext);
                break;

            case 8:
                // query whether the device is active
                LogUtils.logDebug(LogUtils.getCallerInfo(), "handleMessage->MSG_PHONEFINDER_QUERY_ACTIVE");
                service.replyMessenger = msg.replyTo;
                // A 3008 reply reporting active 0 makes RegistrationCallback send message 7 and
                // close the finder.
                service.doQueryDeviceActive();
                break;

            default:
                // Unrecognised what values go to Handler's default handleMessage, which does
                // nothing.
                super.handleMessage(msg);
                break;
        }
    }

}
