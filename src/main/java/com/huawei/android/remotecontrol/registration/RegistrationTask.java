/*
 * Holds one request's fields, builds its JSON body on demand and runs it by handing itself to a
 * new RegistrationThread. The callback and context fields are package-private and travel with the
 * task.
 */
package com.huawei.android.remotecontrol.registration;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.remotecontrol.util.DeviceUtils;
import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activation (flag 1) or deactivation (flag 0) request for this device, sent on its own
 * thread by RegistrationThread.
 */
final class RegistrationTask {
    private final String pushToken;
    private final String deviceId;
    private final int deviceType;
    private final String serviceToken;
    private final String version;
    private final String simSerial;
    private final int flag;
    final Handler.Callback callback;
    final Context context;

    RegistrationTask(String pushToken, String deviceId, int deviceType, String serviceToken, String version,
            String simSerial, int flag, Handler.Callback callback, Context context) {
        this.pushToken = pushToken;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.serviceToken = serviceToken;
        this.version = version;
        this.simSerial = simSerial;
        this.flag = flag;
        this.callback = callback;
        this.context = context;
    }

    /**
     * The keys are deviceID, deviceType, serviceToken, version and flag. pushToken is added only
     * when it is non-null, and simSn only for a non-empty SIM serial, sent as its md5Hex digest.
     * When building fails the result is null, not "".
     */
    final String getRequestInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceID", deviceId);
            object.put("deviceType", deviceType);
            object.put("serviceToken", serviceToken);
            object.put("version", version);
            object.put("flag", flag);
            if (pushToken != null) {
                object.put("pushToken", pushToken);
            }
            if (simSerial != null && !simSerial.isEmpty()) {
                object.put("simSn", DeviceUtils.md5Hex(simSerial));
            }
        } catch (JSONException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "getRequestInfo JSONException");
            return null;
        }
        return object.toString();
    }

    final void execute() {
        // Each call starts a new thread, so calling execute twice sends the request twice.
        new RegistrationThread(this).start();
    }
}
