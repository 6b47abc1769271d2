/*
 * Handles the HTTP reply to a client capability report that LocationReporter sends through
 * DeviceRegistration. handleMessage reads the HTTP status from the message bundle and, only on
 * 200, parses the response body for resultCode. A zero resultCode saves the reported capability
 * value and, when the phone-finder setting is on, hands the reporter's json to ControlService. Any
 * other resultCode makes the reporter send a failure report. The callback reads the reporter's
 * context and json, so it must be built with the reporter that started the registration.
 */
package com.huawei.android.remotecontrol.location;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.remotecontrol.log.HiSyncLog;
import com.huawei.android.remotecontrol.log.CapabilityUtils;
import com.huawei.android.remotecontrol.log.SettingsPrefs;
import com.huawei.android.remotecontrol.registration.ControlService;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class CapabilityReportCallback implements Handler.Callback
{
    final LocationReporter locationReporter;
    
    /**
     * Capability value that was sent. It is saved as the last reported value only after the server
     * answers with resultCode 0, so a failed report keeps the old value and the next
     * LocationReporter.execute reports again.
     */
    private int requestCode;
    
    public CapabilityReportCallback(LocationReporter locationReporter, int requestCode)
    {
        this.locationReporter = locationReporter;
        this.requestCode = requestCode;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        if (HiSyncLog.isLoggable(Log.DEBUG))
        {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "HttpCallback->handleMessage->MSG_CLIENT_CAPABILITY_REPORT");
        }
        // The result entry carries the HTTP status as text; anything other than 200 ends the
        // handling without saving or reporting.
        int result = Integer.valueOf(message.getData().getString("result")).intValue();
        if (HiSyncLog.isLoggable(Log.DEBUG))
        {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "result:" + result);
        }
        if (200 == result)
        {
            String httpResponseInfo = message.getData().getString("response_info");
            try
            {
                JSONObject jObject = new JSONObject(httpResponseInfo);
                // A body without resultCode is passed over: no capability is saved and no failure
                // report is sent.
                if (jObject.has("resultCode"))
                {
                    result = jObject.getInt("resultCode");
                    if (HiSyncLog.isLoggable(Log.DEBUG))
                    {
                        HiSyncLog.logDebug(HiSyncLog.getLogTag(), "resultCode: " + result + "\n");
                    }
                    if (result == 0)
                    {
                        // Example: if 5 was sent and is saved here, a later execute whose current
                        // capability is still 5 skips the report and goes straight to locating.
                        CapabilityUtils.setLastReportedCapability(this.locationReporter.context, this.requestCode);
                        if (SettingsPrefs.isPhoneFinderOn(this.locationReporter.context))
                        {
                            Intent intent = new Intent(this.locationReporter.context, ControlService.class);
                            intent.setAction("com.huawei.android.push.intent.RECEIVE");
                            try
                            {
                                // The reporter's json goes to ControlService as UTF-8 bytes under
                                // msg_data with the push receive action.
                                intent.putExtra("msg_data", this.locationReporter.json.toString().getBytes("UTF-8"));
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                if (HiSyncLog.isLoggable(Log.ERROR))
                                {
                                    HiSyncLog.logError(HiSyncLog.getLogTag(), "handleMessage UnsupportedEncodingException");
                                }
                            }
                            this.locationReporter.context.startService(intent);
                        }
                    }
                    else
                    {
                        // A non-zero resultCode counts as a failed report, so a zeroed failure fix
                        // is sent.
                        this.locationReporter.reportLocateFailure();
                    }
                }
            }
            catch (JSONException e)
            {
                if (HiSyncLog.isLoggable(Log.ERROR))
                {
                    HiSyncLog.logError(HiSyncLog.getLogTag(), "handleClientCapabilityReport JSONException");
                }
            }
        }
        // Returns true on every path, so the message counts as handled even when the JSON could
        // not be parsed.
        return true;
    }
}
