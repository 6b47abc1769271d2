/*
 * Builds a JSON capability report for one device and sends it through RequestDispatcher on a new
 * thread. The constructor stores the device data, flags, callback and context. startRegistration
 * later builds the report inside the worker thread and passes it to the dispatcher. Each call
 * starts another thread and another send.
 */
package com.huawei.android.remotecontrol.registration;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.remotecontrol.log.CapabilityUtils;
import com.huawei.android.remotecontrol.log.HiSyncLog;
import com.huawei.android.remotecontrol.net.RequestDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceRegistration {
    Handler.Callback callback;
    Context context;
    private String deviceId;
    private int deviceType;
    private int flags;
    private String serviceToken;

    public DeviceRegistration(String inDeviceId, int inDeviceType, String inServiceToken, Handler.Callback inCallback, Context inContext, int inFlags) {
        this.deviceId = inDeviceId;
        this.deviceType = inDeviceType;
        this.serviceToken = inServiceToken;
        this.callback = inCallback;
        this.context = inContext;
        this.flags = inFlags;
    }

    /**
     * Returns deviceID, deviceType, serviceToken, appType and a params array as a JSON string, or
     * null if any put throws JSONException.
     */
    final String buildReportInfo() {
        JSONObject reportInfo = new JSONObject();
        JSONArray capabilities;
        try {
            reportInfo.put("deviceID", this.deviceId);
            reportInfo.put("deviceType", this.deviceType);
            reportInfo.put("serviceToken", this.serviceToken);
            // appType is 1 only when there is a context whose package name differs from the fixed
            // one; a null context gives 0.
            if (this.context != null) {
                if ("com.huawei.android.ds".equals(this.context.getPackageName())) {
                    reportInfo.put("appType", 0);
                } else {
                    reportInfo.put("appType", 1);
                }
            } else {
                reportInfo.put("appType", 0);
            }
            // Names are added in the fixed order alarm, locate, clear, lockScreen, backup, so
            // flags enabling indices 0 and 3 give ["locate","lockScreen"]; if no index is enabled,
            // the array is empty.
            capabilities = new JSONArray();
            if (CapabilityUtils.isCapabilityEnabled(1, this.flags)) {
                capabilities.put("alarm");
            }
            if (CapabilityUtils.isCapabilityEnabled(0, this.flags)) {
                capabilities.put("locate");
            }
            if (CapabilityUtils.isCapabilityEnabled(2, this.flags)) {
                capabilities.put("clear");
            }
            if (CapabilityUtils.isCapabilityEnabled(3, this.flags)) {
                capabilities.put("lockScreen");
            }
            if (CapabilityUtils.isCapabilityEnabled(4, this.flags)) {
                capabilities.put("backup");
            }
            reportInfo.put("params", capabilities);
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "encaseReportInfo failed! JSONException");
            }
            // startRegistration does not check for null, so this value reaches sendRequest
            // unchanged.
            return null;
        }
        return reportInfo.toString();
    }

    /**
     * Sends the capability report (3011, ClientPutCapability) off the caller's thread; the answer
     * reaches the callback.
     */
    public final void startRegistration() {
        new Thread() {
            @Override
            public void run() {
                // The report is built here on the worker thread, reading the fields at run time.
                RequestDispatcher.sendRequest(3011, buildReportInfo(), callback, context);
            }
        }.start();
    }
}
