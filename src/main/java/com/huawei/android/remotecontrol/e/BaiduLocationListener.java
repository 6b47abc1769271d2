/*
 * Filters fixes from the Baidu location SDK callback and passes new ones to the LocateCommand
 * given at construction. A fix is reported only when its type is GPS or network and its latitude
 * or longitude differs from the last reported fix. Each reported fix becomes the new baseline.
 * Repeated fixes, and fixes of any other type, are dropped without changing it.
 */
package com.huawei.android.remotecontrol.e;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import com.huawei.android.remotecontrol.util.LogUtils;

public class BaiduLocationListener implements BDLocationListener
{
    private static final String TAG = BaiduLocationListener.class.getSimpleName();
    /**
     * Last fix actually handed to the reporter; it stays null until the first GPS or network fix,
     * so that fix is always reported.
     */
    private BDLocation lastLocation;
    private LocateCommand reporter;

    public BaiduLocationListener(LocateCommand reporter)
    {
        this.reporter = reporter;
    }

    public void onReceiveLocation(BDLocation location)
    {
        boolean isSameLocation = false;

        if (null == location)
        {
            return;
        }

        if (null != lastLocation)
        {
            // Coordinates are compared by their String.valueOf text, so equal doubles match and
            // any change in the printed digits counts as a move.
            isSameLocation = (String.valueOf(location.getLatitude()).equals(String
                    .valueOf(lastLocation.getLatitude())))
                    && (String.valueOf(location.getLongitude()).equals(String
                            .valueOf(lastLocation.getLongitude())));

            if (!isSameLocation)
            {
                // A changed fix of any other type is ignored, and lastLocation keeps the previous
                // reported fix.
                if ((location.getLocType() == BDLocation.TypeGpsLocation) || (location.getLocType() == BDLocation.TypeNetWorkLocation))
                {
                    reporter.reportLocation(location);
                    lastLocation = location;
                }
            }
            else
            {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "location.equals(currentLocation)");
            }
        }
        else if ((location.getLocType() == BDLocation.TypeGpsLocation) || (location.getLocType() == BDLocation.TypeNetWorkLocation))
        {
            reporter.reportLocation(location);
            lastLocation = location;
        }
    }

    public void onReceivePoi(BDLocation poiLocation)
    {
    }
}
