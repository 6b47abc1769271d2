/*
 * Wraps Android's Log so that every message carries a fixed prefix, the thread name and ID, and
 * the source file and line of the caller. Each public method passes a level and stack depth 2 to
 * one synchronized method, which logs nothing unless the short tag is loggable at that level. When
 * a Throwable is given, its trace is written three times: appended to the message, printed to
 * standard error and logged frame by frame.
 */
package com.huawei.cloud.file.util;

import android.util.Log;

public class CloudLog {
    private static String tag = "cloudSDK";
    /**
     * The tag used for output; whether to log is tested against the shorter tag instead.
     */
    private static final String fullTag = tag + "[1.0.10.01]";
    private static String callerTag = "";

    private static synchronized void logWithCaller(int level, String fullTag, String message, Throwable err, int caller)
    {
        if (Log.isLoggable(tag, level))
        {
            StringBuffer _message=new StringBuffer("[1.0.10.01|")
                    .append(Thread.currentThread().getName()).append("-").append(Thread.currentThread().getId()).append("]:");
            message=_message.append(message).toString();
            // In a new Throwable's trace, frame 0 is this method, frame 1 is the public wrapper
            // such as debug, and frame 2, the caller value those wrappers pass, is the code that
            // asked to log.
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            if(stackTraceElements.length>caller)
                message=new StringBuilder(message).append(new StringBuffer("(").append(callerTag).append("/")
                        .append(stackTraceElements[caller].getFileName()).append(":").append(stackTraceElements[caller].getLineNumber()).append(")")).toString();
            else
                message=new StringBuilder(message).append(new StringBuffer("(").append(callerTag).append("/unknown source)")).toString();

            // The full trace is appended to the message itself, so it appears in one log entry
            // before the separate per-frame entries below.
            if (err != null)
                message = new StringBuilder(message).append('\n').append(getStackTraceString(err)).toString();

            Log.println(level, fullTag, message);
            if(err!=null)
            {
                err.printStackTrace();
                logStackTrace(err);
            }
        }
    }


    public static void verbose(String msg)
    {
        logWithCaller(Log.VERBOSE, fullTag, msg, null, 2);
    }

    public static void debug(String msg)
    {
        logWithCaller(Log.DEBUG, fullTag, msg, null, 2);
    }

    public static void error(String msg)
    {
        logWithCaller(Log.ERROR, fullTag, msg, null, 2);
    }

    public static void error(String msg, Throwable tr)
    {
        logWithCaller(Log.ERROR, fullTag, msg, tr, 2);
    }

    public static String getStackTraceString(Throwable tr){
        return Log.getStackTraceString(tr);
    }

    private static void logStackTrace(Throwable runningError)
    {
        StackTraceElement[] st = runningError.getStackTrace();

        // Each frame is logged at error level as class.method(line), preceded by the thread ID and
        // the error's text.
        Log.e(fullTag, Thread.currentThread().getId()+";______________err______________" + runningError.toString());

        if (st == null || st.length == 0)
        {
            return;
        }

        for (int i = 0; i < st.length; ++i)
        {
            StackTraceElement ste = st[i];
            Log.e(fullTag, ste.getClassName() + "."+ ste.getMethodName() + "(" + ste.getLineNumber() + ")");
        }
    }

}
