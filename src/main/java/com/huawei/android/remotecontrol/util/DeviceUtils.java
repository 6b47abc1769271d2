/*
 * Device helpers for the serial number of the first ready SIM, an MD5 hex digest of a string, and
 * tablet detection. getDefaultSimSerial uses MultiSimUtils on dual-SIM devices and the plain
 * TelephonyManager otherwise. isTablet first tries a Product class through reflection, then falls
 * back to the ro.build.characteristics system property. Failures from platform or reflected
 * classes are caught and logged, so callers get null, "" or false instead of an exception.
 */
package com.huawei.android.remotecontrol.util;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceUtils
{
    /**
     * Returns null when no SIM is ready or its serial can't be read. On dual-SIM devices slot 0
     * wins when it is ready, slot 1 is used only when slot 0 is not, and -1 means neither slot is
     * ready.
     */
    public static String getDefaultSimSerial(Context context)
    {
        int defaultSimId = 0;

        String simSerial = null;
        boolean isCallReady = false;

        if (MultiSimUtils.isMultiSimEnabled(context))
        {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "getDefaultEnableSimId");

            int sim1State = MultiSimUtils.getSimState(0);
            boolean isSim1CallReady = TelephonyManager.SIM_STATE_READY == sim1State;

            int sim2State = MultiSimUtils.getSimState(1);
            boolean isSim2CallReady = TelephonyManager.SIM_STATE_READY == sim2State;

            defaultSimId = -1;
            if (isSim1CallReady)
            {
                defaultSimId = 0;
            }
            else if (isSim2CallReady)
            {
                defaultSimId = 1;
            }

            if (defaultSimId != -1)
            {
                simSerial = getDualSimSerialNumber(defaultSimId);
            }
        }
        else
        {
            // On the single-SIM path the serial is read only when the SIM state is
            // SIM_STATE_READY.
            isCallReady = TelephonyManager.SIM_STATE_READY == ((TelephonyManager)context.getSystemService("phone"))
                    .getSimState();
            if (isCallReady)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context
                        .getSystemService("phone");
                simSerial = telephonyManager == null ? null : telephonyManager
                        .getSimSerialNumber();
            }
            else
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "simCard is not enable !");
            }
        }

        return simSerial;
    }

    /**
     * Catching Error as well as Exception means linkage errors such as NoClassDefFoundError also
     * return null instead of propagating.
     */
    private static String getDualSimSerialNumber(int iSlot)
    {
        String simSerial = null;
        try
        {
            simSerial = MSimTelephonyManager.getDefault().getSimSerialNumber(iSlot);
        }
        catch (Exception e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "getDualSimSerialNumber");
            return simSerial;
        }
        catch (Error ee)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "getDualSimSerialNumber error");
            return simSerial;
        }

        return simSerial;
    }

    /**
     * Hashes the UTF-8 bytes of content with MD5 and returns 32 lowercase hex characters, or ""
     * when MD5 or UTF-8 is unavailable.
     */
    public static String md5Hex(String content)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes("UTF-8"));
            byte[] digestBytes = digest.digest();

            StringBuffer hexBuffer = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++)
            {
                // Masking with 0xFF keeps negative bytes in the range 0 to 255, and single digits
                // get a leading zero; byte 0x0a becomes "0a" and byte -1 becomes "ff".
                String hex = Integer.toHexString(digestBytes[i] & 0xFF);
                if (hex.length() == 1)
                {
                    hexBuffer.append("0" + hex);
                }
                else
                {
                    hexBuffer.append(hex);
                }
            }
            return hexBuffer.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "MD5 error.NoSuchAlgorithmException");
            return "";
        }
        catch (UnsupportedEncodingException e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(),
                    "MD5 error.UnsupportedEncodingException");
        }
        return "";
    }

    /**
     * Returns true when the reflected Product.isTablet() returns true. In every other case,
     * including any reflection failure, the result is whether ro.build.characteristics equals
     * "tablet".
     */
    public static boolean isTablet()
    {
        Method isTabletMethod = null;
        boolean isTablet = false;
        LogUtils.logDebug(LogUtils.getCallerInfo(), "come into isTablet");
        try
        {
            isTabletMethod = Class.forName("com.huawei.pad.Product").getMethod("isTablet");
        }
        catch (NoSuchMethodException e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method forName failed 1");
        }
        catch (ClassNotFoundException e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method forName failed 2");
        }
        catch (RuntimeException e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method forName failed 3");
        }
        catch (Error e)
        {
            LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method forName failed 4");
        }

        if (null != isTabletMethod)
        {
            try
            {
                // isTablet is invoked as a static method, so the target passed is null.
                isTablet = (Boolean)isTabletMethod.invoke(null);
            }
            catch (IllegalArgumentException e)
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method invoke failed 1");
            }
            catch (IllegalAccessException e)
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method invoke failed 2");
            }
            catch (InvocationTargetException e)
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method invoke failed 3");
            }
            catch (RuntimeException e)
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method invoke failed 4");
            }
            catch (Error e)
            {
                LogUtils.logError(LogUtils.getCallerInfo(), "isTablet method invoke failed 5");
            }
        }

        LogUtils.logDebug(LogUtils.getCallerInfo(), "isTablet:" + isTablet);

        if (!isTablet)
        {
            String charateristic = "";
            try
            {
                // If reading the property fails, charateristic stays "" and the result is false.
                charateristic = SystemProperties.get("ro.build.characteristics", "default");
            }
            catch (Exception e)
            {
                LogUtils.logError(LogUtils.getCallerInfo(),
                        "isTablet method SystemProperties failed 1");
            }
            catch (Error e)
            {
                LogUtils.logError(LogUtils.getCallerInfo(),
                        "isTablet method SystemProperties failed 2");
            }
            isTablet = "tablet".equals(charateristic);
            LogUtils.logDebug(LogUtils.getCallerInfo(), "isTablet:" + isTablet);
        }

        return isTablet;
    }
}
