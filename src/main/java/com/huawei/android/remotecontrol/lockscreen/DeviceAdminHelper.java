/*
 * Activates a device administrator component through DevicePolicyManager and turns any exception
 * from that call into a false result, logging it at error level when that level is enabled.
 */
package com.huawei.android.remotecontrol.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.util.Log;

import com.huawei.android.remotecontrol.log.HiSyncLog;

public abstract class DeviceAdminHelper
{

    // ----- Device Admin -----

    static boolean activateAdmin(DevicePolicyManager policyManager, ComponentName adminComponent)
    {
        // Stays true unless setActiveAdmin throws.
        boolean activated = true;
        try
        {
            policyManager.setActiveAdmin(adminComponent, false);
        }
        catch (Exception e)
        {
            if (HiSyncLog.isLoggable(Log.ERROR))
            {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "setActiveAdmin Exception");
            }
            activated = false;
        }
        return activated;
    }
}
