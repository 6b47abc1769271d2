/*
 * Reads dual-SIM status through MSimTelephonyManager, with fallbacks or defaults where that class
 * or call fails on a device. Both methods catch Error as well as Exception, so a missing class or
 * method yields false or 0 instead of a crash.
 */
package com.huawei.android.remotecontrol.util;

import android.content.Context;
import android.os.Build;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;

public abstract class MultiSimUtils
{
    /**
     * Returns false at once on the one model named in the check. Otherwise it asks
     * MSimTelephonyManager, and only if that throws an Exception does it retry through
     * TelephonyManager.isMultiSimEnabled. An Error from the first call is logged with no retry.
     */
    public static boolean isMultiSimEnabled(Context context)
    {
        boolean isMultiSimEnabled = false;

        if (Build.MODEL.equals("U9200"))
        {
            return isMultiSimEnabled;
        }

        try
        {
            isMultiSimEnabled = MSimTelephonyManager.getDefault().isMultiSimEnabled();
        }
        catch (Exception e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "isMultiSimEnable Exception");
            try
            {
                isMultiSimEnabled = ((TelephonyManager)context.getSystemService("phone"))
                        .isMultiSimEnabled();
            }
            catch (Exception e1)
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "isMultiSimEnable Exception1");
            }
            catch (Error e2)
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "isMultiSimEnable error2");
            }
        }
        catch (Error e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "isMultiSimEnable error3");
        }

        return isMultiSimEnabled;
    }

    /**
     * Slot -1 is always reported as SIM_STATE_READY. For other slots the state comes from
     * MSimTelephonyManager, or is 0 (SIM_STATE_UNKNOWN) when the call fails, so DeviceUtils treats
     * that slot as not ready.
     */
    public static int getSimState(int slotId)
    {
        int iSimState = 0;

        if (slotId == -1)
        {
            return TelephonyManager.SIM_STATE_READY;
        }

        try
        {
            iSimState = Integer.valueOf(MSimTelephonyManager.getDefault()
                    .getSimState(slotId));
        }
        catch (Exception e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), " getSimState Exception");
        }
        catch (Error e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "getSimState error");
        }

        return iSimState;
    }
}
