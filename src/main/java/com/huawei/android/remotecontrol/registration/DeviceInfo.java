/*
 * Holds a device id, numeric device type, service token, a handler callback and a context, and
 * turns the first three into a JSON request body. buildDeviceInfo is the only method; the callback
 * and context are package-visible fields so a request thread can pass them on with the body.
 */
package com.huawei.android.remotecontrol.registration;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.android.remotecontrol.log.HiSyncLog;
import com.huawei.android.remotecontrol.log.RuntimeFlags;

public final class DeviceInfo
{
    /**
     * the device id
     */
    private String deviceId;
    
    /**
     * the deviceType number
     */
    private int deviceType;
    
    /**
     * service_token
     */
    private String serviceToken;
    
   Handler.Callback callback;
   
   Context context;
    
   public DeviceInfo(String deviceIDInput, int deviceTypeInput, String serviceTokenInput, Handler.Callback callbackInput, Context contextInput)
   {
       deviceId = deviceIDInput;
       deviceType = deviceTypeInput;
       serviceToken = serviceTokenInput;
       callback = callbackInput;
       context = contextInput;
   }
   
    /**
     * Encapsulate the base data to json format.
     */
    final String buildDeviceInfo()
    {
        JSONObject object = new JSONObject();
        
        JSONArray nameJsonArray = new JSONArray();
        nameJsonArray.put("active");
        
        List<String> names = new ArrayList<String>();
        names.add("active");//add new member to names
        
        // Value sent as appType; it is added only when RuntimeFlags reports enabled.
        final int appTypePhoneFinder = 1;
        try
        {
            object.put("deviceID", deviceId);
            object.put("deviceType", deviceType);
            object.put("serviceToken", serviceToken);
            // With the flag on, the result looks like
            // {"deviceID":…,"deviceType":…,"serviceToken":…,"appType":1,"params":["active"]}; with
            // it off, appType is absent.
            if(RuntimeFlags.getEnabled()) {
                object.put("appType", appTypePhoneFinder);
            }
            object.put("params", nameJsonArray);
            
        }
        catch (JSONException e)
        {
            if (HiSyncLog.isLoggable(Log.ERROR))
            {
                HiSyncLog.logError(HiSyncLog.getLogTag(),
                              "encaseDeviceInfo failed! JSONException");
            }
            
            // Callers get null instead of a body whenever any put fails, so they must cope with a
            // null string.
            return null;
        }
        
        return object.toString();
    }

}
