package com.huawei.android.remotecontrol.log;

import android.os.SystemProperties;
import android.util.Log;

/**
 * Logging helper with the "hisync" tag prefix.
 */
public final class HiSyncLog
{
	/**
	 * Levels other than INFO, DEBUG and VERBOSE, such as warn and error, use this flag and so are
	 * always loggable.
	 */
	private static boolean defaultEnabled = true;
	
    /** Debug and verbose logs */
    private static boolean infoEnabled = false;

    /**
     * Both branches of the static block overwrite this, so the ro.debuggable read is only a
     * starting value.
     */
    private static boolean flowEnabled = SystemProperties.getBoolean("ro.debuggable", false);

    static
    {
        // Log level
        try
        {
            // If any of the reflected fields is missing, the catch enables the level, so debug
            // logging is on wherever they do not exist.
            Class<?> classZ = Class.forName("android.util.Log");
            boolean isLogClose = classZ.getField("HWLog").getBoolean(null);
            boolean isModuleLogClose = classZ.getField("HWModuleLog").getBoolean(null);
            // Debug is enabled if HWLog is set, or if HWModuleLog is set and the "hisync" tag is
            // loggable at DEBUG.
            infoEnabled = (isLogClose || (isModuleLogClose && Log.isLoggable("hisync", Log.DEBUG)));
        }
        catch (Exception e)
        {
            Log.i("hisync", "HWLog Exception: ", e);
            infoEnabled = true;
        }
        
        // Flow diagram logs
        try
        {
            Class<?> classZ = Class.forName("android.util.Log");
            boolean isModuleLogClose = classZ.getField("HWModuleLog").getBoolean(null);
            boolean isLogClose = classZ.getField("HWINFO").getBoolean(null);
            // Info is enabled if HWINFO is set, or if HWModuleLog is set and the "hisync" tag is
            // loggable at INFO.
            flowEnabled = (isLogClose || (isModuleLogClose && Log.isLoggable("hisync", Log.INFO)));
        }
        catch (Exception e)
        {
            Log.i("hisync", "HWFLOW Exception: ", e);
            flowEnabled = true;
        }
    }

    /**
     * Log level determination(日志等级判断)
     * 
     * @return True represents the specified level   log is printed (true表示指定等级的日志可打印出来)
     */
    public static boolean isLoggable(int logLevel)
    {
        // INFO checks flowEnabled, DEBUG and VERBOSE check infoEnabled, every other level checks
        // defaultEnabled.
        return Log.INFO == logLevel ? flowEnabled :  (Log.DEBUG == logLevel || Log.VERBOSE == logLevel) ?  infoEnabled : defaultEnabled;
    }

    /**
     * Output info log (应用级信息可打印日志)
     * 
     * @param logTag Log Tab
     * @param msg Log information(日志信息)
     */
    public static void logInfo(String logTag, String msg)
    {
        // A null tag drops the message silently; the Android tag is "hisync." followed by logTag.
        if (null != logTag)
        {
            Log.i("hisync" + "." + logTag, msg);
        }
    }

    /**
    * Output debug log
    * 
    * @param logTag Log Tab
    * @param msg Log information
    */
    public static void logDebug(String logTag, String msg)
    {
        if (null != logTag)
        {
            Log.d("hisync" + "." + logTag, msg);
        }
    }

    /**
     * Output debug log with a throwable
     */
    public static void logDebug(String logTag, String msg, Throwable tr)
    {
        if (null != logTag)
        {
            Log.d("hisync" + "." + logTag, msg, tr);
        }
    }

    /**
     * Output warning log
     * 
     * @param logTag Log Tab
     * @param msg Log information
     */
    public static void logWarn(String logTag, String msg)
    {
        if (null != logTag)
        {
            Log.w("hisync" + "." + logTag, msg);
        }
    }

    /**
     * Output warning log with a throwable
     * 
     * @param logTag Log Tab
     * @param msg Log information
     */
    public static void logWarnWithThrowable(String logTag, String msg, Throwable tr)
    {
        if (null != logTag)
        {
            Log.w("hisync" + "." + logTag, msg, tr);
        }
    }

    /**
     * Output error log
     * 
     * @param logTag Log Tab
     * @param msg Log information
     */
    public static void logError(String logTag, String msg)
    {
        if (null != logTag)
        {
            Log.e("hisync" + "." + logTag, msg);
        }
    }

    /**
     * Output error log with a throwable
     * 
     * @param logTag Log Tab
     * @param msg Log information
     */
    public static void logErrorWithThrowable(String logTag, String msg, Throwable tr)
    {
        if (null != logTag)
        {
            Log.e("hisync" + "." + logTag, msg, tr);
        }
    }

    /**
     * Fixed log tag (日志标签)
     * 
     * @return Log Tab(日志标签)
     */
    public static String getLogTag()
    {
        // The tag is always "PhoneFinderApplication][]", so output appears under
        // "hisync.PhoneFinderApplication][]".
        StringBuffer s = new StringBuffer();
        s.append("PhoneFinderApplication");
        s.append("][");
        s.append("]");

        return s.toString();
    }
}
