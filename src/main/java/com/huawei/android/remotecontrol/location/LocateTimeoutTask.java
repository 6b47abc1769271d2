/*
 * Timer task that ends a locate attempt run by LocateCommand. It unregisters the command's
 * baiduListener from locationClient, clears it through resetBaiduListener and then stops
 * locationClient. It reads the command's fields directly when the timer fires, so those fields
 * must be set up before the task is scheduled.
 */
package com.huawei.android.remotecontrol.location;

import android.util.Log;
import com.huawei.android.remotecontrol.log.HiSyncLog;

import java.util.TimerTask;

final class LocateTimeoutTask extends TimerTask
{
    final LocateCommand locateCommand;
    
    LocateTimeoutTask(LocateCommand locateCommand)
    {
        this.locateCommand = locateCommand;
    }
    
    @Override
    public final void run()
    {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "TimeOut-->stopBaiduLocate-->");
        }
        
        
        if (this.locateCommand.baiduListener != null) {
            this.locateCommand.locationClient.unRegisterLocationListener(this.locateCommand.baiduListener);
            LocateCommand.resetBaiduListener(this.locateCommand);
        }
        
        if (this.locateCommand.locationClient != null) {
            this.locateCommand.locationClient.stop();
        }
        
        // If reported is still false, this only logs; no failure report is sent from here.
        if ((!this.locateCommand.reported) && HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "reported by network failed");
        }
    }
}
