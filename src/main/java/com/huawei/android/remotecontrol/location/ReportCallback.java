/*
 * Handles HTTP replies for LocateCommand requests in one of two modes, fixed by the constructor
 * used. The one-argument form sets message_type 3010 for a location report; on HTTP 200 it calls
 * LocateCommand.reportSucceeded. The two-argument form sets 3011 for a capability report and
 * follows the same steps as CapabilityReportCallback, but against the command. In that mode, a
 * resultCode of 0 saves the capability and hands the command's json to ControlService, and any
 * other resultCode sends a failure report.
 */
package com.huawei.android.remotecontrol.location;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.remotecontrol.log.CapabilityUtils;
import com.huawei.android.remotecontrol.log.HiSyncLog;
import com.huawei.android.remotecontrol.log.SettingsPrefs;
import com.huawei.android.remotecontrol.registration.ControlService;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportCallback implements Handler.Callback
{
    final LocateCommand locateCommand;
    
    /**
     * Set only by the constructors, to 3010 or 3011; handleMessage branches on it.
     */
    private int message_type;
    
    /**
     * Used only in 3011 mode; it stays 0 when the one-argument constructor is used.
     */
    private int requestCode;
    
    public ReportCallback(LocateCommand object)
    {
        this.locateCommand = object;
        // 3010: location report, 3011: client capability report
        message_type = 3010;
    }
    
    public ReportCallback(LocateCommand object, int capability)
    {
        this.locateCommand = object;
        message_type = 3011;
        this.requestCode = capability;
    }
    
    @Override
    public final boolean handleMessage(Message message)
    {
        if (HiSyncLog.isLoggable(Log.DEBUG))
        {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "HttpCallback->handleMessage");
        }
        if (3010 == this.message_type) {
            // The result entry is the HTTP status as text. Anything other than 200 changes nothing
            // in this mode and sends no failure report.
            int result = Integer.valueOf(message.getData().getString("result")).intValue();
            {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.logDebug(HiSyncLog.getLogTag(), "result:" + result);
                }
                
                if (200 == result) {
                    LocateCommand.reportSucceeded(this.locateCommand);
                }
            }
        
        }
        else if (3011 == this.message_type) 
        {
            
            if (HiSyncLog.isLoggable(Log.DEBUG))
            {
                HiSyncLog.logDebug(HiSyncLog.getLogTag(), "HttpCallback->handleMessage->MSG_CLIENT_CAPABILITY_REPORT");
            }
            int result = Integer.valueOf(message.getData().getString("result")).intValue();
            if (HiSyncLog.isLoggable(Log.DEBUG))
            {
                HiSyncLog.logDebug(HiSyncLog.getLogTag(), "result:" + result);
            }
            // In capability mode, only HTTP 200 leads on to reading the response body.
            if (200 == result)
            {
                String httpResponseInfo = message.getData().getString("response_info");
                try
                {
                    JSONObject jObject = new JSONObject(httpResponseInfo);
                    // A body without resultCode is passed over without saving the capability or
                    // reporting a failure.
                    if (jObject.has("resultCode"))
                    {
                        result = jObject.getInt("resultCode");
                        if (HiSyncLog.isLoggable(Log.DEBUG))
                        {
                            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "resultCode: " + result + "\n");
                        }
                        if (result == 0)
                        {
                            // The capability is saved only after the server confirms it. Example:
                            // a requestCode of 5 stored here makes a later capability check find 5
                            // equal and skip reporting again.
                            CapabilityUtils.setLastReportedCapability(this.locateCommand.context, this.requestCode);
                            if (SettingsPrefs.isPhoneFinderOn(this.locateCommand.context))
                            {
                                Intent intent = new Intent(this.locateCommand.context, ControlService.class);
                                intent.setAction("com.huawei.android.push.intent.RECEIVE");
                                try
                                {
                                    // The command's json is passed on as UTF-8 bytes under
                                    // msg_data with the push receive action.
                                    intent.putExtra("msg_data", this.locateCommand.json.toString().getBytes("UTF-8"));
                                }
                                catch (UnsupportedEncodingException e)
                                {
                                    if (HiSyncLog.isLoggable(Log.ERROR))
                                    {
                                        HiSyncLog.logError(HiSyncLog.getLogTag(), "handleCapabilityReportCallback UnsupportedEncodingException");
                                    }
                                }
                                this.locateCommand.context.startService(intent);
                            }
                        }
                        else
                        {
                            // A non-zero resultCode is treated as a failed report, and the command
                            // sends its failure report.
                            this.locateCommand.reportLocateFailure();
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
        }
        
    
        // Returns true in both modes and on every path, so the message counts as handled.
        return true;
    }

    

}
