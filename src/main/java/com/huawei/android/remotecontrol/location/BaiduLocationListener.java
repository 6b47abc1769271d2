/*
 * Filters location fixes delivered by the Baidu location SDK and passes them on to a
 * LocateCommand. A null fix calls the command's null handler. A fix whose latitude and longitude
 * match the last accepted one is dropped. Otherwise only GPS, network or offline fix types are
 * stored on the command and announced through onLocationUpdated. The last accepted fix is kept in
 * a field so that repeat deliveries can be compared against it.
 */
package com.huawei.android.remotecontrol.location;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import com.huawei.android.remotecontrol.log.HiSyncLog;

/**
 * Receives Baidu SDK locations and forwards new, successful fixes to the locate command.
 */
public final class BaiduLocationListener implements BDLocationListener
{
    /**
     * Last fix passed to the callback; null until the first accepted fix, and only replaced by
     * fixes of an accepted type.
     */
    private BDLocation lastLocation;

    private LocateCommand callback;

    /**
     * 
     * Constructor.
     * @param callback
     *            -
     */
    public BaiduLocationListener(final LocateCommand callback)
    {
        this.callback = callback;
    }

    /**
     * onReceiveLocation
     */
    @Override
    public final void onReceiveLocation(final BDLocation location)
    {
        if (location == null)
        {
            callback.onLocationNull();
            if (HiSyncLog.isLoggable(Log.DEBUG))
            {
                HiSyncLog.logDebug(HiSyncLog.getLogTag(), "location == null");
            }
        }
        else
        {
            // Coordinates are compared through their decimal string forms, so any difference in
            // the printed digits counts as a new fix; the check is skipped while no fix has been
            // accepted yet.
            if ((lastLocation != null)
                    && String.valueOf(location.getLatitude()).equals(String.valueOf(lastLocation.getLatitude()))
                    && String.valueOf(location.getLongitude()).equals(String.valueOf(lastLocation.getLongitude())))
            {
                if (HiSyncLog.isLoggable(Log.DEBUG))
                {
                    HiSyncLog.logDebug(HiSyncLog.getLogTag(), "location.equals(currentLocation)");
                }
                return;
            }
            else
            {
                if ((location.getLocType() == BDLocation.TypeGpsLocation)
                        || (location.getLocType() == BDLocation.TypeNetWorkLocation)
                        || (location.getLocType() == BDLocation.TypeOffLineLocation))
                {
                    // The fix is set on the command before onLocationUpdated runs, so the command
                    // can read it during that call.
                    callback.setBaiduLocation(location);
                    lastLocation = location;
                    callback.onLocationUpdated();
                }
                else
                {
                    // Fixes of other types are only logged and are not remembered, so the next fix
                    // is still compared with the last accepted one.
                    if (HiSyncLog.isLoggable(Log.DEBUG))
                    {
                        HiSyncLog.logDebug(HiSyncLog.getLogTag(), "baidu location fail = " + location.getLocType());
                    }
                }
            }
        }
    }
}
