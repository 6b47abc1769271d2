/*
 * Two standalone device helpers. md5 hashes a string's UTF-8 bytes and renders the 16-byte digest
 * as 32 lowercase hex characters, returning an empty string if the algorithm or encoding is
 * unavailable. isTablet first asks a product class loaded by reflection. When that answer is
 * false, it falls back to the ro.build.characteristics system property. A failure while loading or
 * invoking the class is logged and skips the fallback, so the result stays false.
 */
package com.huawei.android.remotecontrol.log;

import android.os.SystemProperties;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device helper utilities.
 */
public final class DeviceUtils
{
    /**
     * MD5 digest of the given string as lowercase hex; empty on failure.
     * 
     * 
     * @param pwd 需计算摘要的字符串
     */
    public static String md5(String pwd)
    {
        //声明摘要字符串
        String md5 = "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null pwd is not caught here: getBytes throws NullPointerException to the caller.
            digest.update(pwd.getBytes("UTF-8"));
            byte[] b = digest.digest();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < b.length; i++)
            {
                // Masking with 0xff turns the signed byte into 0..255, so -1 becomes ff rather
                // than ffffffff.
                int temp = (b[i]) & 0xff;
                //转化成十六进制  后的字符串
                String s = Integer.toHexString(temp);
                // toHexString drops leading zeros, so 0x0a gives a, which is padded to 0a to keep
                // two characters per byte.
                if (s.length() == 1)
                {
                    sb.append("0" + s);
                }
                else
                {
                    sb.append(s);
                }
            }
            md5 = sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            if (HiSyncLog.isLoggable(Log.ERROR))
            {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "MD5 error.NoSuchAlgorithmException");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            if (HiSyncLog.isLoggable(Log.ERROR))
            {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "MD5 error.UnsupportedEncodingException");
            }
        }
        return md5;

    }

    /**
     * Tablet device or not(平板设备与否)
     *
     * @return return
     */
    public static boolean isTablet()
    {
        if (HiSyncLog.isLoggable(Log.DEBUG))
        {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "come into isTablet");
        }

        boolean isTablet = false;

        try
        {
            Class<?> cls = Class.forName("com.huawei.pad.Product");
            Method method = cls.getMethod("isTablet");

            // getMethod throws rather than returning null, so the method exists here; invoke with
            // a null target calls it as a static method, and a null result fails on unboxing and
            // lands in the RuntimeException handler.
            if (method != null)
            {
                isTablet = (Boolean) method.invoke(null);
            }

            if (!isTablet)
            {
                // 回退到系统属性判断
                if ("tablet".equals(SystemProperties.get("ro.build.characteristics", "default")))
                {
                    isTablet = true;
                }
                
                
                if (HiSyncLog.isLoggable(Log.DEBUG))
                {
                    HiSyncLog.logDebug(HiSyncLog.getLogTag(), "isTablet:" + isTablet);
                }
            }
        }
        catch (NoSuchMethodException e)
        {
            // Each failure path logs at error level without the isLoggable guard used elsewhere,
            // and the method still returns a value instead of throwing.
            HiSyncLog.logError(HiSyncLog.getLogTag(), "isTablet method forName failed 1");
        }
        catch (ClassNotFoundException e)
        {
            HiSyncLog.logError(HiSyncLog.getLogTag(), "isTablet method forName failed 2");
        }
        catch (RuntimeException e)
        {
            HiSyncLog.logError(HiSyncLog.getLogTag(), "isTablet method forName failed 3");
        }
        catch (Error e)
        {
            HiSyncLog.logError(HiSyncLog.getLogTag(), "isTablet method forName failed 4");
        }
        catch (IllegalAccessException e)
        {
            HiSyncLog.logError(HiSyncLog.getLogTag(), "isTablet method invoke failed 5");
        }
        catch (InvocationTargetException e)
        {
            HiSyncLog.logError(HiSyncLog.getLogTag(), "isTablet method invoke failed 6");
        }
        catch (Exception e)
        {
            // 非平板
            HiSyncLog.logError(HiSyncLog.getLogTag(), "isTablet method SystemProperties failed 1");
        }

        if (HiSyncLog.isLoggable(Log.DEBUG))
        {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "isTablet:" + isTablet);
        }

        return isTablet;
    }
}
