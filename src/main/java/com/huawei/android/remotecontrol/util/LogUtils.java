/*
 * Thin wrappers over android.util.Log that put the current thread id and a ';' in front of each
 * message. For example, logDebug("Tag", "x") on thread 5 logs "5;x". getCallerInfo builds a tag
 * from the stack frame of whoever called it.
 */
package com.huawei.android.remotecontrol.util;

import android.util.Log;

public abstract class LogUtils
{
    public static void logDebug(String tag, String message)
    {
        Log.d(tag, Thread.currentThread().getId() + ";" + message);
    }

    public static void logError(String tag, String message)
    {
        Log.e(tag, Thread.currentThread().getId() + ";" + message);
    }

    public static void logException(String tag, String message, Throwable exception)
    {
        // Besides passing the exception to Log.e, the stack trace is also printed to standard
        // error.
        exception.printStackTrace();
        Log.e(tag, Thread.currentThread().getId() + ";" + message, exception);
    }

    // Builds "SimpleClassName[line|N][version]" for the calling method.
    public static String getCallerInfo()
    {
        StringBuffer buffer = new StringBuffer();

        StackTraceElement[] elements = new Throwable().getStackTrace();
        buffer.append(
                elements[1].getClassName().substring(
                        elements[1].getClassName().lastIndexOf(".") + 1)).append("[line|")
                .append(elements[1].getLineNumber());
        buffer.append("][").append("7.0.45").append("]");
        return buffer.toString();
    }
}
