/*
 * Timer task that LocationReporter.execute schedules to run two minutes after locating starts. It
 * unregisters the reporter's shared SystemLocationListener from its LocationManager, so that no
 * more fixes arrive. Both fields are checked for null first, and nothing happens if either is
 * unset.
 */
package com.huawei.android.remotecontrol.location;

import android.util.Log;
import com.huawei.android.remotecontrol.log.HiSyncLog;

import java.util.TimerTask;

final class RemoveUpdatesTask extends TimerTask
{
    final LocationReporter locationReporter;
    
    RemoveUpdatesTask(LocationReporter locationReporter)
    {
        this.locationReporter = locationReporter;
    }
    
    @Override
    public final void run()
    {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "TimeOut-->removeUpates-->");
        }
        if (this.locationReporter.locationManager != null && this.locationReporter.locationListener != null) {
            this.locationReporter.locationManager.removeUpdates(this.locationReporter.locationListener);
        }
    }
}
