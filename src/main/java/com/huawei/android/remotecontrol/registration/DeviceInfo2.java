/*
 * Holds one device's identity and service token, together with the callback and context a request
 * needs, and turns the identity into the JSON body of the active-state query.
 */
package com.huawei.android.remotecontrol.registration;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.android.remotecontrol.util.LogUtils;

public final class DeviceInfo2 {
    /**
     * Package-visible so DeviceActiveQueryThread can hand the callback and context straight to
     * RequestDispatcher.
     */
    Handler.Callback callback;

    Context context;

    private String deviceId;

    private int deviceType;

    private String serviceToken;

    public DeviceInfo2(String deviceId, int deviceType,

    String serviceToken, Handler.Callback callback, Context context) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.serviceToken = serviceToken;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Builds an object with deviceID, deviceType, serviceToken and a params array holding the
     * single string "active". On a JSONException it logs and returns null rather than partial
     * JSON.
     */
    final String encodeDeviceInfo() {
        JSONObject object = new JSONObject();
        JSONArray paramsJsonArray = new JSONArray();
        paramsJsonArray.put("active");
        try {
            object.put("deviceID", deviceId);
            object.put("deviceType", deviceType);
            object.put("serviceToken", serviceToken);
            object.put("params", paramsJsonArray);
        } catch (JSONException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "encaseDeviceInfo failed! JSONException");
            return null;
        }
        return object.toString();
    }
}
