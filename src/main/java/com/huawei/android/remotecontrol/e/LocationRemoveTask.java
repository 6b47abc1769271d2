/*
 * TimerTask scheduled by GoogleLocator.execute. When it fires, it unsubscribes the locator's
 * listener from LocationManager, so location updates stop. It reads the locator's fields at run
 * time, so it removes whichever listener is current at that moment.
 */
package com.huawei.android.remotecontrol.e;

import com.huawei.android.remotecontrol.util.LogUtils;

import java.util.TimerTask;

final class LocationRemoveTask extends TimerTask
{
    final GoogleLocator owner;

    LocationRemoveTask(GoogleLocator googleLocator)
    {
        owner = googleLocator;
    }

    public final void run()
    {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "TimeOut-->removeUpates-->");
        if ((owner.locationManager != null) && (owner.listener != null))
        {
            owner.locationManager.removeUpdates(owner.listener);
        }
    }

}
