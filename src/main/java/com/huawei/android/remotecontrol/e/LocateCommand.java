/*
 * Each execute() drops any earlier client and timer, registers a fresh Baidu listener, arms a
 * timeout task and then starts the client. Fixes come in through reportLocation, which builds the
 * location JSON, stores it with result 0 in the inherited fields and runs runWithCallback with an
 * HttpResultHandler for this command. onLocateSuccess only sets reportedByNetwork on the command
 * it is given.
 */
package com.huawei.android.remotecontrol.e;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.huawei.android.remotecontrol.ControlCommand;
import com.huawei.android.remotecontrol.util.DeviceUtils;
import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locate command for sites 0 and 1: asks the Baidu location client for fixes and reports each new
 * satellite or network fix to the server. The client is stopped after two minutes.
 */
public final class LocateCommand extends ControlCommand
{
    public static final Object marker = "Lq";

    LocationClient locationClient;
    BaiduLocationListener baiduListener;
    boolean reportedByNetwork = false;
    private Timer timer;

    public LocateCommand(JSONObject jsonObject, String operation, String sessionId, Context context)
    {
        super(jsonObject, operation, sessionId, context);
    }

    @Override
    public final void execute()
    {
        // A repeated execute() cancels the old timer first, so only the newest timeout task stays
        // armed.
        if (timer != null)
        {
            timer.cancel();
        }
        if (locationClient != null && baiduListener != null)
        {
            // The old client is stopped and its listener removed before it is replaced, so the old
            // listener is no longer registered with it.
            locationClient.stop();
            locationClient.unRegisterLocationListener(baiduListener);
        }
        locationClient = new LocationClient(context);
        baiduListener = new BaiduLocationListener(this);
        locationClient.registerLocationListener(baiduListener);
        timer = new Timer("CheckBaiduLocateTimer");
        // BaiduTimeoutTask runs on this timer's own thread 120000 ms after scheduling.
        timer.schedule(new BaiduTimeoutTask(this), 120000L);
        // The client starts last, after the listener and the timer are in place.
        locationClient.start();
    }

    public final void reportLocation(BDLocation location)
    {
        // Nothing is sent when the phone finder switch is off or the fix is null.
        if (!PhoneFinderPrefs.isPhoneFinderOn(context) || location == null)
        {
            return;
        }
        JSONObject locInfo = new JSONObject();
        try
        {
            // type is 1 for a GPS fix and 0 for any other kind, such as a network fix.
            locInfo.put("type", location.getLocType() == BDLocation.TypeGpsLocation ? 1 : 0);
            locInfo.put("longitude", location.getLongitude());
            locInfo.put("latitude", location.getLatitude());
            locInfo.put("accuracy", location.getRadius());
            locInfo.put("maptype", 1);
            String simSerial = DeviceUtils.getDefaultSimSerial(context);
            // The SIM serial is sent only as its md5Hex digest; with no serial the field is an
            // empty string.
            locInfo.put("simSn", simSerial == null ? "" : DeviceUtils.md5Hex(simSerial));
        }
        catch (JSONException e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "reportBaiduResult JSONException");
            return;
        }
        // The inherited result and info fields are overwritten on every fix before runWithCallback
        // runs.
        result = 0;
        info = locInfo;
        runWithCallback(new HttpResultHandler(this, (byte) 0));
    }

    static void onLocateSuccess(LocateCommand command)
    {
        // Static and package-private, it only marks the given command; nothing in this class
        // clears the flag.
        command.reportedByNetwork = true;
    }
}
